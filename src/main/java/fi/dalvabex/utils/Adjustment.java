/*
 * Two constants, INCREASE and DECREASE, with no fields or methods.
 */
package fi.dalvabex.utils;

public enum Adjustment {
  INCREASE,
  DECREASE
}
