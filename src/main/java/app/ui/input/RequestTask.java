/*
 * Opens the connection and sends the method, the headers and an optional UTF-8 body. It reads the
 * whole reply as UTF-8 text into request.response and posts a RequestDone to the main thread,
 * whether the call succeeded or threw. The reads and writes block, so execute belongs off the main
 * thread.
 */
package app.ui.input;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs a Request over HTTP in the background and hands it to the callback on the main thread. The
 * response stays null when the call fails.
 */
class RequestTask implements Task
{
	final Request request;
	final ResponseHandler callback;

	RequestTask(Request request, ResponseHandler callback)
	{
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void execute()
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(this.request.url.getValue()).openConnection();
			connection.setRequestMethod(this.request.method.getValue());
			for (Map.Entry<Text, Text> header : this.request.headers.entrySet())
			{
				connection.setRequestProperty(header.getKey().getValue(), header.getValue().getValue());
			}
			// Output is enabled only when there is a body, so a request without one sends nothing
			// after its headers.
			if (this.request.body != null)
			{
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(this.request.body.getValue().getBytes("UTF-8"));
				out.close();
			}
			// For HTTP error statuses getInputStream throws, which lands in the catch and leaves
			// the response null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Reads in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0)
			{
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Decoding once after all bytes are in keeps multi-byte characters that span two
			// chunks intact.
			this.request.response = new Text(bytes.toString("UTF-8"));
		}
		catch (Exception e)
		{
			MathUtil.print(new Text("Request failed: " + e.getMessage()));
			this.request.response = null;
		}
		AppFacade.runOnMain(new RequestDone(this.request, this.callback));
	}
}
