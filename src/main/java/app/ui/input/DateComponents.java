package app.ui.input;

/**
 * Calendar fields of a date, or amounts to add to one; unset fields are 0.
 */
public class DateComponents
{
	public int year;
	public int month;
	public int day;
	public int weekday;
	public int hour;
	public int minute;

	public int getYear()
	{
		return this.year;
	}

	public int getMonth()
	{
		return this.month;
	}

	public int getDay()
	{
		return this.day;
	}

	public int getWeekday()
	{
		return this.weekday;
	}
}
