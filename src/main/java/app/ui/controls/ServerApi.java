/*
 * Static helpers for leaving the app and for talking to the server: opening a URL or a mailto
 * link, posting URL-encoded forms, sending plain GET or POST requests, and running the app's API
 * protocol. callApi serialises a request dictionary, plus an auth block when an auth type is set,
 * into form fields posted to the controller's server URL. parseResponse takes the text between the
 * response start and end markers, turns it into a dictionary and passes it, or null on any
 * failure, to the caller's handler. Form values have the protocol markers removed before they are
 * sent.
 */
package app.ui.controls;

import app.ui.input.Dictionary;
import app.ui.input.Request;
import app.ui.input.SafeList;
import app.ui.input.StringEncoding;
import app.ui.input.Text;
import app.ui.input.TextHandler;
import app.ui.input.UrlCoding;
import app.ui.input.ViewHandler;
import app.ui.input.MathUtil;

public class ServerApi {
    
    public static Text getCancelMarker() {
        return new Text("$|C|$");
    }
    
    public static void openUrl(Text url) {
        UrlCoding.open(url);
    }
    
    /**
     * Builds mailto:address?subject=...&body=... from the three encoded parts; the body part is
     * built separately and joined to the rest through a format string.
     */
    public static void openMailto(Text address, Text subject, Text content) {
        
        Text additional = new Text();
        additional.append(new Text("mailto:"));
        additional.append(address.encode(StringEncoding.NSUTF8StringEncoding));
        additional.append(new Text("?subject="));
        additional.append(subject.encode(StringEncoding.NSUTF8StringEncoding));

        Text body = additional;
        
        additional = new Text();
        additional.append(new Text("&body="));
        additional.append(content.encode(StringEncoding.NSUTF8StringEncoding));
        
        UrlCoding.open(Text.format(new Text("%@%@"), body, additional));
        
    }
    
    /**
     * Joins the fields as key=value pairs separated by &, in the order of params.keys(). Only the
     * values are stripped of markers and passed through encodeUtf8; the keys are sent as given.
     * Fields a and b with values 1 and 2 give a=1&b=2. addHeader takes the value first, so this
     * sets the content-type header.
     */
    public static void postForm(Text url, PropertyMap params, TextHandler callback) {
        
        Text content = new Text();
        
        SafeList keys = params.keys();
        
        for (int i = 0; i < keys.count(); i++) {
            
            Text key = (Text)keys.at(i);
            
            Text escapedValue = UrlCoding.encodeUtf8(wrapRequest(params.get(key)));
            
            if (i > 0) {
                content.append(new Text("&"));
            }
            
            content.append(key);
            content.append(new Text("="));
            content.append(escapedValue);
            
        }
        
        Request request = new Request();
        request.setUrl(url);
        request.setMethod(new Text("POST"));
        
        request.addHeader(new Text("application/x-www-form-urlencoded"), new Text("content-type"));
        request.setBody(content);
        
        request.send(new TextCallback(callback));
        
    }
    
    /**
     * Sends no body. The flag chooses POST or GET, and the handler is wrapped in a ValueWrapper
     * for the reply.
     */
    public static void sendRequest(Text url, boolean postRequest, ViewHandler handler) {
        
        Request request = new Request();
        request.setUrl(url);
        request.setMethod(postRequest ? new Text("POST"): new Text("GET"));
        
        ValueWrapper wrapper = new ValueWrapper(handler);
        
        request.send(wrapper);
        
    }
    
    /**
     * The serialised request goes under WGA_API_REQUEST. The endpoint URL is the controller's
     * server URL, and the reply is handled asynchronously through TextForwarder.
     */
    public static void callApi(Dictionary apiRequest, ViewHandler handler) {
        
        PropertyMap parameters = new PropertyMap();
        
        Text encodedRequest = Strings.fromValue(apiRequest);
        // PropertyMap.put takes the value first, so the serialised request becomes the
        // WGA_API_REQUEST field.
        parameters.put(encodedRequest, new Text("WGA_API_REQUEST"));
        
        Text reqType = AppHelper.getGlobal().getAuthType();

        // The auth block is added only when the auth type is set. User name and password are
        // empty text when unset, never null.
        if (reqType != null) {
        
            Dictionary authRequest = new Dictionary();
            
            authRequest.putValue(reqType, new Text("TYPE"));
            
            authRequest.putValue(AppHelper.getGlobal().getAuthUserName(), new Text("USERNAME"));
            authRequest.putValue(AppHelper.getGlobal().getAuthPassword(), new Text("PASSWORD"));
            
            Text authRequestString = Strings.fromValue(authRequest);
            
            parameters.put(authRequestString, new Text("WGA_API_AUTH"));
            
        }
        
        ServerApi.postForm(AppHelper.getGlobal().getServerUrl(), parameters, new TextForwarder(handler));
        
    }
    
    public static Text getErrorMarker() {
        return new Text("$|ERROR|$");
    }
    
    // removes all protocol markers from the value
    public static Text wrapRequest(Text request) {
        
        Text strippedRequest;
        
        // Markers are removed one kind at a time, each pass working on the previous pass's output,
        // so a value such as a$|SUCCESS|$b is sent as ab.
        strippedRequest = TextUtils.replaceText(ServerApi.getErrorMarker(), new Text(""), request);
        strippedRequest = TextUtils.replaceText(ServerApi.getSuccessMarker(), new Text(""), strippedRequest);
        
        strippedRequest = TextUtils.replaceText(ServerApi.getSessionErrorMarker(), new Text(""), strippedRequest);
        
        strippedRequest = TextUtils.replaceText(ServerApi.getRetryMarker(), new Text(""), strippedRequest);
        strippedRequest = TextUtils.replaceText(ServerApi.getCancelMarker(), new Text(""), strippedRequest);
        strippedRequest = TextUtils.replaceText(ServerApi.getCloseMarker(), new Text(""), strippedRequest);
        
        return strippedRequest;
        
    }
    
    /**
     * Receives the raw reply text, or null when none came. Text before the start marker is logged
     * as a server message, and the part after it is cut at the end marker and parsed. For
     * note_$WGA_API_RESPONSE_START$_{...}_$WGA_API_RESPONSE_END$_ it logs note and parses {...}.
     * Each branch ends by calling the handler, with null whenever the reply is missing, unmarked
     * or unparsable.
     */
    static void parseResponse(ViewHandler originalCallback, Text rawResponse) {
        
        Dictionary response = null;
        
        // extract the JSON
        if (rawResponse != null) {

            if (TextUtils.containsText(new Text("_$WGA_API_RESPONSE_START$_"), rawResponse)) {
            
                SafeList json = TextUtils.splitText(rawResponse, new Text("_$WGA_API_RESPONSE_START$_"));
                
                Text jsonString;
                
                if (json.count() > 0) {
                    
                    Text errorMessage = (Text)json.at(0);
                    
                    if (errorMessage.length() > 0) {
                        MathUtil.printFormatted(new Text("SERVER MESSAGE: %@"), errorMessage);
                    }
                    
                    jsonString = (Text)json.at(1);
                    
                } else {
                    jsonString = (Text)json.at(0);
                }
                
                json = TextUtils.splitText(jsonString, new Text("_$WGA_API_RESPONSE_END$_"));
                
                response = Strings.toValue((Text)json.at(0));
                
                if (response == null) {
                    AppHelper.showMessage(new Text("Server json response not parsable"));
                }
                
            } else {
                AppHelper.showMessage(new Text("Server incorrect response"));
            }
            
        } else {
            AppHelper.showMessage(new Text("No internet or server off"));
        }
        
        originalCallback.onView(response);
    }
    
    public static Text getCloseMarker() {
        return new Text("$|X|$");
    }
    
    public static Text getRetryMarker() {
        return new Text("$|R|$");
    }
    
    public static Text getSessionErrorMarker() {
        return new Text("$|SESSION_ERROR|$");
    }
    
    public static Text getSuccessMarker() {
        return new Text("$|SUCCESS|$");
    }
    
}
