/*
 * Loads an image either from a named app resource or from raw bytes, and records its size for
 * layout. fromUri and loadFile resolve the base name to a raw SVG resource or a drawable resource,
 * measure it through a throwaway view, and throw a RuntimeException when no drawable results.
 * fromBytes and loadBytes decode bytes into a Bitmap. A source ends up with a bitmap, an SVG, or
 * only a resource id, and ImageWidget.setSource chooses its view by testing hasBitmap, then
 * hasSvg, then falling back to the resource id.
 */
package app.ui.input;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class ImageSource
{
	private Bitmap bitmap;
	private com.caverock.androidsvg.SVG svg;
	private int resId;
	private Size size;
	
	public static ImageSource fromUri(Text resPath)
	{
		ImageSource image = new ImageSource();
		image.loadFile(resPath);
		return image;
	}
	
	public static ImageSource fromBytes(Data imageData)
	{
		ImageSource image = new ImageSource();
		image.loadBytes(imageData);
		return image;
	}

	public Bitmap toBitmap()
	{
		if (this.bitmap == null)
		{
			// Without a bitmap, the drawable resource is decoded again on every call. The SVG
			// branch of loadFile never sets the resId field, so it stays 0 for SVG sources.
			return BitmapFactory.decodeResource(AppFacade.getSettings().getResources(), this.resId);
		}
		else
		{
			return this.bitmap;
		}
	}

	public Text encodeScaled(float quality)
	{
		ImageWidget w = new ImageWidget();
		w.setSource(this);
		return w.encode(quality);
	}

	public int getResId()
	{
		return this.resId;
	}
	
	public void loadFile(Text resourcePath)
	{
		String[] parts = resourcePath.getValue().split("\\.");
		String extension = parts[parts.length - 1];
		String name = parts[0];

		this.size = new Size();
		
		if ("svg".equalsIgnoreCase(extension))
		{
			// This local resId shadows the field, so the field is left unset here.
			int resId = AppFacade.getSettings().getResources().getIdentifier(name, "raw", AppFacade.getSettings().getPackageName());
			try 
			{
				this.svg = com.caverock.androidsvg.SVG.getFromResource(AppFacade.getSettings(), resId);
			}
			catch (com.caverock.androidsvg.SVGParseException e)
			{
				// SVG parse errors are rethrown unchecked, so callers of fromUri need no checked
				// handling.
				throw new RuntimeException(e.getMessage(), e);
			}
			
			com.caverock.androidsvg.SVGImageView v = new com.caverock.androidsvg.SVGImageView(AppFacade.getSettings());
			v.setSVG(this.svg);
			
			if (v.getDrawable() == null)
			{
				throw new RuntimeException("Image file '" + resourcePath.getValue() + "' does not exist.");
			}
			this.size.width = v.getDrawable().getIntrinsicWidth();
			this.size.height = v.getDrawable().getIntrinsicHeight();
		}
		else
		{
			float factor = 1.0f;
			// Resource names cannot contain '@', so "icon@2x" is looked up as "icon_2x". Its size
			// is halved, so a 200x100 drawable reports 100x50.
			if (name.endsWith("@2x"))
			{
				name = name.replace("@", "_");
				factor = 0.5f;
			}
			
			this.resId = AppFacade.getSettings().getResources().getIdentifier(name, "drawable", AppFacade.getSettings().getPackageName());
			ImageView v = new ImageView(AppFacade.getSettings());
			v.setImageResource(this.resId);
	        if (v.getDrawable() == null)
	        {
	    		throw new RuntimeException("Image file '" + resourcePath.getValue() + "' does not exist.");
	        }
			this.size.width = v.getDrawable().getIntrinsicWidth() * factor;
			this.size.height = v.getDrawable().getIntrinsicHeight() * factor;
		}
	}
	
	public void loadBytes(Data raw)
	{
		this.size = new Size();
		
		byte[] imageData = raw.getBytes();
		// With null bytes, the size stays at its defaults and no bitmap is set, so hasBitmap is
		// false.
		if (imageData != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; //decode metadata only
			BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
			
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;
			this.size.width = imageWidth;
			this.size.height = imageHeight;
			
			// Decode bitmap with inSampleSize set for best fit 
			int inSampleSize = 1;
			
			// At this point size holds the image's own dimensions, so the test is false and
			// inSampleSize stays 1. When the test is true, the loop doubles the sample while both
			// halved dimensions still exceed the target.
			if (imageHeight > Math.round(this.size.height) || imageWidth > Math.round(this.size.width))
			{
				final int halfHeight = imageHeight / 2;
				final int halfWidth = imageWidth / 2;
				
				while ((halfHeight / inSampleSize) > Math.round(this.size.height) && (halfWidth / inSampleSize) > Math.round(this.size.width)) 
				{
					inSampleSize *= 2;
				}
			}

			// Decode bitmap with inSampleSize set; actual bitmap, not size
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			// This second pass decodes the pixels. decodeByteArray returns null for undecodable
			// data, and hasBitmap then reports false.
			this.bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);   
		}
	}

	public Size getSize()
	{
		return this.size;
	}

	public com.caverock.androidsvg.SVG getSvg()
	{
		return this.svg;
	}
	
	public boolean hasBitmap()
	{
		return this.bitmap != null;
	}
	
	public boolean hasSvg()
	{
		return this.svg != null;
	}
};
