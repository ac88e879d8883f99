package app.ui.input;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Named files: the app's files folder first, then the bundled assets.
 */
public class TextOps
{
	private static File file(Text name)
	{
		return new File(AppFacade.getSettings().getFilesDir(), name.getValue());
	}

	/**
	 * Writes text to the named file in the app's files folder.
	 */
	public static void writeFile(Text name, Text text)
	{
		try
		{
			FileOutputStream out = new FileOutputStream(file(name));
			out.write(text.getValue().getBytes("UTF-8"));
			out.close();
		}
		catch (IOException e)
		{
			MathUtil.print(new Text("Cannot write " + name.getValue() + ": " + e.getMessage()));
		}
	}

	/**
	 * Whether the text is an e-mail address (its one caller is FormField's e-mail check, through
	 * StringUtils.isEmailAddress and TextUtils.isEmailAddress).
	 */
	public static boolean isEmailAddress(Text text)
	{
		return text != null && text.getValue().trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/**
	 * The bytes of the named file, or null when it cannot be read.
	 */
	public static Data readBytes(Text name)
	{
		try
		{
			InputStream in = file(name).exists() ? new java.io.FileInputStream(file(name)) : AppFacade.getSettings().getAssets().open(name.getValue());
			byte[] bytes = in.readAllBytes();
			in.close();
			return new Data(bytes);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * The text of the named file, or null when there is none.
	 */
	public static Text readText(Text name)
	{
		Data data = readBytes(name);
		return data == null ? null : new Text(new String(data.getBytes(), java.nio.charset.StandardCharsets.UTF_8));
	}

	/**
	 * Whether the app has written the named file.
	 */
	public static boolean fileExists(Text name)
	{
		return file(name).exists();
	}
}
