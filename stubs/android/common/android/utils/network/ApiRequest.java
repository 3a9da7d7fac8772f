/*
 * Stand-in for the ApiRequest of the maker's helper library, which can't be had here: hands the
 * request to Volley and makes the JSON answer into the given class with Gson.
 */
package common.android.utils.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Map;

public class ApiRequest {

    private static Context queueContext;
    private static RequestQueue queue;
    private final Listener listener;

    public ApiRequest(Listener listener) {
        this.listener = listener;
    }

    /**
     * Answers reach the listener on the main thread.
     *
     * @param method a Volley method: 0 GET, 1 POST
     */
    public void execute(Context context, int method, final int requestType, String url,
                        final Map<String, String> headers, JSONObject body, final Class<?> responseClass) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponse(requestType, new Gson().fromJson(response.toString(), responseClass));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(String.valueOf(error.getMessage()), requestType);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : super.getHeaders();
            }
        };
        queue(context).add(request);
    }

    private static synchronized RequestQueue queue(Context context) {
        Context application = context.getApplicationContext();
        if (queueContext != application) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            queueContext = application;
        }
        return queue;
    }

    public interface Listener {
        void onResponse(int requestType, Object response);

        void onError(String error, int requestType);
    }
}
