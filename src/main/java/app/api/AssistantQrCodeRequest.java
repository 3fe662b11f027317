/*
 * Fetches an assistant QR code over GET and, on a successful response, copies the image URL, the
 * assistant code string and the title from ResultSet.Result into public fields. PsmRequest's
 * shouldDeliver reads and validates the response first. Only listener callbacks are made, and only
 * when listener is non-null.
 */
package app.api;

import net.httpqueue.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantQrCodeRequest extends PsmRequest{

    final public static String URL = "https://api.service.example/PsmWebService/V1/getAssistantQrCode";

    public String qrCodeImageUrl = "";
    public String assistantCode = "";
    public String title = "";

    public AssistantQrCodeRequest(ProgressListener listener) {
        url = URL + "?output=json";
        this.listener = listener;
    }

    @Override
    public void onComplete(HttpRequest request) {
        if (listener != null) listener.onStart(URL);
    }

    @Override
    public boolean shouldDeliver(HttpRequest request) {
        if (request == null) {
            return false;
        }
        String request_url = request.url;
        if (request_url == null) {
            return false;
        }
        // The base class fills response and failed; its return value is not used here.
        super.shouldDeliver(request);

        if (!failed) {
            if (request_url.startsWith(URL)) {
                try {
                    JSONObject json_resultSet = response.getJSONObject("ResultSet");
                    JSONObject json_result = json_resultSet.getJSONObject("Result");

                    qrCodeImageUrl = json_result.getString("AssistantCodeImageUrl");
                    assistantCode = json_result.getString("AssistantCodeString");
                    // getString here only requires EventId to be present. If it is missing, the
                    // JSONException skips the title, while qrCodeImageUrl and assistantCode are
                    // already set.
                    json_result.getString("EventId");
                    title = json_result.getString("Title");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        // Called on every path past the null checks, including failed requests and parse errors.
        if (listener != null) listener.onFinish(URL);

        return success;
    }

}
