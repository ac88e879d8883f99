package app.ui.input;

/**
 * Hands a finished request to its callback.
 */
class RequestDone implements Task
{
	final Request request;
	final ResponseHandler callback;

	RequestDone(Request request, ResponseHandler callback)
	{
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void execute()
	{
		this.callback.onResponse(this.request);
	}
}
