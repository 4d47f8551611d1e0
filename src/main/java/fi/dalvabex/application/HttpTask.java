package fi.dalvabex.application;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;

import fi.dalvabex.utils.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

//--------------------------------------------------------------------------------------
// Http downloader task
//--------------------------------------------------------------------------------------
/**
 * Downloads the URL built by the owning service on a background thread, broadcasts the typed
 * reply (or, when the request fails, an HTTP intent carrying http_result false) once, then
 * starts the service's next waiting request or stops the service.
 */
class HttpTask extends AsyncTask<String, Void, Void> {
	final HttpService service;

	HttpTask(HttpService service) {
		this.service = service;
	}

	protected Void executeRequest(String... url) {
		boolean success = false;
		DebugLog.logDebug("HttpTask", "doInBackground");
		
		service.reply = new Intent("HTTP");
		StringBuilder builder = new StringBuilder();
		HttpGet get = null;
		try {
			
			// If URL encoding fails, get stays null and client.execute throws. That exception is
			// caught below as a failed request.
			get = new HttpGet(service.buildUrl());
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}

		HttpParams httpParameters = new BasicHttpParams();
		// A 7000 ms limit applies both to connecting and to each socket read.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 7000);
		HttpConnectionParams.setSoTimeout(httpParameters, 7000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse response;
		try {
			response = client.execute(get);

			StatusLine status = response.getStatusLine();

			if (status.getStatusCode() == 200) {
				//success
				service.reply.putExtra("http_result", true);
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				// readLine drops line breaks, so the body is joined into a single line before HTML
				// entities are decoded.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				success = true;
			} else {
				service.reply.putExtra("http_result", false);
				DebugLog.logError("HttpTask", "Failed to download file");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			service.reply.putExtra("http_result", false);
			DebugLog.logError("HttpTask", "ClientProtocolException Failed to download file");
		} catch (IOException e) {
			e.printStackTrace();
			service.reply.putExtra("http_result", false);
			DebugLog.logError("HttpTask", "IOException Failed to download file");
		}
		// Releases the connection and closes the response stream.
		client.getConnectionManager().shutdown();

		// parseResult replaces the HTTP intent with the typed reply; handleResult broadcasts
		// whichever is left, once.
		if (success) {
			service.parseResult(Html.fromHtml(builder.toString()).toString());
		}
		return null;
	}// do in background

	@Override
	protected void onPreExecute() {
		DebugLog.logDebug("HttpTask", "onPreExecute");
		super.onPreExecute();
	}

	protected void handleResult(Void result) {
		DebugLog.logDebug("HttpTask", "onPostExecute");
		super.onPostExecute(result);
		// Runs on the main thread, then starts the next waiting request or stops the service. One
		// task runs at a time per service instance.
		LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(service.reply);
		
		if (!service.startWaiting()) {
			service.stopSelf();
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		return executeRequest(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);
	}
}// http task
