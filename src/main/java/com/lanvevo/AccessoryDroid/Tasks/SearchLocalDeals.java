/*
 * Queries a remote deals REST endpoint in the background for deals near a location and hands the
 * parsed list to a LocalSearchUpdateListener. onPreExecute shows the listener's progress bar.
 * doInBackground builds a GET URL from searchObject's latitude, longitude and radius, executes it,
 * and parses the JSON body with Gson into objList. The integer result is the HTTP status on
 * success, NOT_CONNECTED on I/O failure, or UNKNOWN_ERR otherwise. onPostExecute hides the
 * progress bar and passes on objList, which stays null when the request or the parse fails.
 */
package com.lanvevo.AccessoryDroid.Tasks;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.lanvevo.AccessoryDroid.DTO.LocalSearchObject;
import com.lanvevo.AccessoryDroid.DTO.local_search_json_obj.LocalDeal;
import com.lanvevo.AccessoryDroid.Listener.LocalSearchUpdateListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class SearchLocalDeals extends AsyncTask<Void, Void, Integer> {

    private final static String TAG = SearchLocalDeals.class.getSimpleName();
    private LocalSearchObject searchObject;
    private LocalSearchUpdateListener listener;
    private List<LocalDeal> objList;

    public SearchLocalDeals(LocalSearchUpdateListener listener, LocalSearchObject searchObject) {
        this.listener = listener;
        this.searchObject = searchObject;
    }


    /**
     * Negative so they cannot collide with an HTTP status code returned on success.
     */
    private static final int NOT_CONNECTED = -1;
    private static final int UNKNOWN_ERR = -2;

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        listener.showProgressBar(true);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return getDealsList();
    }

    private Integer getDealsList() {
        // Stays UNKNOWN_ERR when the response carries no entity.
        int result = UNKNOWN_ERR;
        HashMap<String, String> map = new HashMap<String, String>();
           // The location and the radius come from searchObject.
           String url = "http://api.mobilespinach.com/rest/deals?api_key=YOUR_API_KEY&appid=YOUR_APP_ID";
            url += "&lat=" + searchObject.getLocation().getLatitude();
            url += "&lng=" + searchObject.getLocation().getLongitude();
            url += "&radius="+searchObject.getRadius();
        // URL with the api key masked, for logging
        String logUrl = url.replaceAll("api_key=[^&]*", "api_key=***");

        // The regex replaces the key value up to the next ampersand, so api_key=abc&appid=x
        // becomes api_key=***&appid=x; every log line below uses this masked form.
        Log.d(TAG, "search url = " + logUrl );
        HttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse response = client.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.w("GetServerResponse", "Error " + statusCode
                        + " while retrieving data from " + logUrl);
                return UNKNOWN_ERR;
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    objList = parseServerResponse(inputStream);
                    // Records the status (200) only after parsing succeeds.
                    result = statusCode;
                } finally {
                    // Runs even if parsing throws: closes the stream and consumes the entity,
                    // releasing the connection before the outer handlers run.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            // Aborting the request releases its connection after a failed exchange.
            getRequest.abort();
            Log.e(TAG, "I/O error while retrieving data from " + logUrl, e);
            result = NOT_CONNECTED;
        } catch (IllegalStateException e) {
            getRequest.abort();
            Log.e(TAG, "Incorrect URL: " + logUrl);
            result = UNKNOWN_ERR;
        } catch (Exception e) {
            getRequest.abort();
            Log.e(TAG, "Error while retrieving data from " + logUrl, e);
            result = UNKNOWN_ERR;
        } finally {
            // The client is closed on every path, including the early non-200 return.
            if ((client instanceof AndroidHttpClient)) {
                ((AndroidHttpClient) client).close();
            }
        }
        Log.d(TAG, "result of getDealsList = " + result );
        return result;
    }

    private List<LocalDeal> parseServerResponse(InputStream respStream) {
        Gson gson = new Gson();
        Reader reader = new InputStreamReader(respStream);
        // The anonymous TypeToken subclass keeps the generic List<LocalDeal> type, which a plain
        // class literal would lose to erasure.
        Type t = new TypeToken<List<LocalDeal>>(){}.getType();
        List<LocalDeal> objList = gson.fromJson(reader,t);
        return objList;
    }

    @Override
    protected void onPostExecute(Integer data)
    {
        super.onPostExecute(data);
        listener.showProgressBar(false);
        // Called even on failure, so implementers must handle a null list; the result code is not
        // passed on.
        listener.onSearchFinished(objList);
    }
}
