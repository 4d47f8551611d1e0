#!/usr/bin/env python3
"""Stand-in for the score service's Main.php API, which cannot be had here.

A small HTTP server on 127.0.0.1 that answers the seven requests HttpService makes
(do=apiLogin, apiSearchCourses, apiGetCourse, apiGetPlayer, apiAddScore, apiGetScores,
apiSearchPlayers) from the data file beside it, in the JSON shapes the app parses. Refusals and
empty searches are {"messages":{"error":...}} or {"messages":{"message":...}}. Submitted scores
are kept in memory for as long as the server runs.

    python3 stubs/score_service.py [PORT [DATA_FILE]]     (port 8080 by default)
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


class ScoreService:
    def __init__(self, data):
        self.players = {p["id"]: p for p in data["players"]}
        self.courses = {c["id"]: c for c in data["courses"]}
        self.scores = list(data.get("scores", []))
        self.lock = threading.Lock()

    # --- shapes -------------------------------------------------------------------------------
    @staticmethod
    def player_json(p):
        return {k: p[k] for k in ("id", "displayname", "firstname", "lastname", "username")}

    @staticmethod
    def layout_json(layout, detailed):
        fairways = layout["fairways"]
        out = {"id": layout["id"], "layout": layout["layout"], "number_of_fairways": len(fairways)}
        if detailed:
            out["current_version"] = {
                "id": layout["id"], "version": "1", "description": "",
                "total_length": sum(f["length"] for f in fairways),
                "number_of_fairways": len(fairways),
                "total_par": sum(f["par"] for f in fairways),
                "fairways": {"fairway": fairways}}
        return out

    def course_json(self, course, layouts, detailed=False):
        out = {k: course[k] for k in ("id", "name", "code", "location", "description")}
        # A course with no layouts has no course_layout list at all.
        out["available_layouts"] = {"course_layout": [self.layout_json(l, detailed) for l in layouts]} if layouts else {}
        return out

    def layout_by_id(self, layout_id):
        for course in self.courses.values():
            for layout in course["layouts"]:
                if layout["id"] == layout_id:
                    return course, layout
        return None, None

    # --- requests -----------------------------------------------------------------------------
    def login(self, q):
        user = next((p for p in self.players.values() if p["username"] == q.get("username")), None)
        if user is None or user["password"] != q.get("password"):
            return error("Wrong username or password")
        favourites = {}
        for layout_id in user["favorite_layouts"]:
            course, layout = self.layout_by_id(layout_id)
            favourites.setdefault(course["id"], (course, []))[1].append(layout)
        profile = self.player_json(user)
        profile["email"] = user["email"]
        profile["favorite_courses"] = {"course": [self.course_json(c, ls) for c, ls in favourites.values()]}
        profile["friends"] = {"player": [{"id": i, "username": self.players.get(i, {}).get("username", "")}
                                         for i in user["friends"]]}  # a friend may have left the service
        profile["allowed_input_to_users"] = {"player": [{"id": i} for i in user["allowed_input_to_users"]]}
        return {"profile": profile}

    def search_courses(self, q):
        text = q.get("search", "").lower()
        found = [c for c in self.courses.values()
                 if text and any(text in c[k].lower() for k in ("name", "code", "location"))]
        if not found:
            return message("No courses found")
        return {"course_list": {"course": [self.course_json(c, c["layouts"]) for c in found]}}

    def get_course(self, q):
        course = self.courses.get(to_int(q.get("courseId")))
        if course is None:
            return error("No such course")
        return {"course": self.course_json(course, course["layouts"], detailed=True)}

    def get_player(self, q):
        player = self.players.get(to_int(q.get("playerId")))
        if player is None:
            return error("No such player")
        return {"player": self.player_json(player)}

    def search_players(self, q):
        text = q.get("search", "").lower()
        found = [p for p in self.players.values()
                 if text and any(text in p[k].lower() for k in ("username", "displayname", "firstname", "lastname"))]
        if not found:
            return message("No players found")
        return {"player_list": {"player": [self.player_json(p) for p in found]}}

    def add_score(self, q):
        user = self.players.get(to_int(q.get("userId")))
        if user is None or user["password"] != q.get("password"):
            return error("Wrong username or password")
        player = self.players.get(to_int(q.get("playerId")))
        if player is None:
            return error("No such player")
        if player["id"] != user["id"] and player["id"] not in user["allowed_input_to_users"]:
            return error("No permission to add scores for " + player["displayname"])
        course, layout = self.layout_by_id(to_int(q.get("courseLid")))
        if layout is None:
            return error("No such course layout")
        throws = {k: to_int(v) for k, v in q.items() if k[:1] == "t" and k[1:].isdigit()}
        with self.lock:
            score = dict(throws, id=str(len(self.scores) + 1), playerId=player["id"], course=layout["id"],
                         date=q.get("date", ""), total=sum(throws.values()), comment=q.get("scoreComment", ""))
            self.scores.append(score)
        return {"score": {"id": score["id"], "player": player["firstname"] + " " + player["lastname"],
                          "playerId": player["id"]}}

    def get_scores(self, q):
        player_id = to_int(q.get("playerId"))
        with self.lock:
            mine = [s for s in self.scores if s["playerId"] == player_id]
        if not mine:
            return message("No scores")
        return {"scores": {"score": [{k: v for k, v in s.items() if k != "comment"} for s in reversed(mine)]}}

    def answer(self, q):
        handler = {"apiLogin": self.login, "apiSearchCourses": self.search_courses,
                   "apiGetCourse": self.get_course, "apiGetPlayer": self.get_player,
                   "apiAddScore": self.add_score, "apiGetScores": self.get_scores,
                   "apiSearchPlayers": self.search_players}.get(q.get("do"))
        return handler(q) if handler else error("Unknown request")


def error(text):
    return {"messages": {"error": text}}


def message(text):
    return {"messages": {"message": text}}


def to_int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return None


def serve(port, data_file):
    with open(data_file, encoding="utf-8") as f:
        service = ScoreService(json.load(f))

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            if not url.path.endswith("/Main.php"):
                self.send_error(404)
                return
            query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            body = json.dumps(service.answer(query), separators=(",", ":")).encode("utf-8")
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, fmt, *args):
            pass

    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("score service stand-in on http://127.0.0.1:%d/Main.php" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    serve(int(sys.argv[1]) if len(sys.argv) > 1 else 8080,
          sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "score_service.json"))
