/*
 * Mutable description of a request, holding url, method (GET by default), body, headers and
 * response. send passes the request and its callback to a RequestTask run in the background.
 */
package app.ui.input;

import java.util.HashMap;

public class Request
{
	Text url;
	Text body;
	Text response;
	Text method = new Text("GET");
	HashMap<Text, Text> headers = new HashMap<Text, Text>();
	
	public Text getResponse()
	{
		return this.response;
	}

    public void setBody(final Text body)
	{
		this.body = body;
	}

    /**
     * Value comes before name. Headers are keyed by name, so repeating a name replaces the earlier
     * value.
     */
    public void addHeader(final Text value, final Text name)
	{
		this.headers.put(name, value);
	}

    public void send(final ResponseHandler callback)
	{
		AppFacade.runInBackground(new RequestTask(this, callback));
	}

    public void setMethod(final Text method)
	{
		this.method = method;
	}

    public void setUrl(final Text url)
	{
		this.url = url;
	}
};
