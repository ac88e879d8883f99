/*
 * Shows an ImageSource in either a plain ImageView or an SVGImageView, replacing the root view
 * whenever the kind of source changes. createView builds the ImageView with FIT_XY scaling.
 * setSource chooses bitmap, then SVG, then resource id. encode turns the ImageView's current
 * bitmap into base64 JPEG text.
 */
package app.ui.input;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class ImageWidget extends ViewContainer
{
	private com.caverock.androidsvg.SVGImageView svgView;
	private ImageView imageView;
	private ImageSource source;

	private void ensureImageView()
	{
		// Swaps views only when the SVG view is current; an existing image view is reused as it
		// is.
		if (this.svgView != null)
		{
			this.imageView = (ImageView)this.createView();
			this.setRootView(this.imageView);
			this.svgView = null;
		}
	}
	
	private void ensureSvgView()
	{
		// Swaps views only when the image view is current, and drops that view afterwards.
		if (this.imageView != null)
		{
			this.svgView = new com.caverock.androidsvg.SVGImageView(AppFacade.getSettings());
			this.setRootView(this.svgView);
			this.imageView = null;
		}
	}
	
	@Override
	public void setFrameSize(Size newSize)
	{
		super.setFrameSize(newSize);
		// A source must already be set, and for bitmap sources the image view must be current.
		if (this.source.hasBitmap())
		{
			//reset first to force invalidation
			this.imageView.setImageBitmap(null);      
			this.imageView.setImageBitmap(this.source.toBitmap());
		}
	}
	
	public void setContentMode(ContentMode value)
	{
	}
	
	public void setSource(ImageSource source)
	{
		this.source = source;
		if (this.source.hasBitmap())
		{
			this.ensureImageView();
		    this.imageView.setImageBitmap(this.source.toBitmap());
		}
		else if (this.source.hasSvg())
		{
			this.ensureSvgView();
			this.svgView.setSVG(this.source.getSvg());
		}
		else
		{
			this.ensureImageView();
			this.imageView.setImageResource(this.source.getResId());
		}
	}
	
	public Text encode(float quality)
	{
		try
		{
			// The cast fails for SVG or non-bitmap drawables, and a null imageView throws; the
			// catch below turns both cases into empty text. Quality in 0..1 is scaled to JPEG's
			// 0..100 range.
			Bitmap bm = ((BitmapDrawable)this.imageView.getDrawable()).getBitmap();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			bm.compress(Bitmap.CompressFormat.JPEG, AppFacade.ceilToInt(quality * 100), baos); 
			byte[] byteArray = baos.toByteArray();
			 
			// Base64.DEFAULT inserts line breaks into long output.
			return new Text(Base64.encodeToString(byteArray, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			return new Text("");
		}
	}

	@Override
	protected View createView()
	{
		this.imageView = new ImageView(AppFacade.getSettings());
		this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return this.imageView;
	}

	public ImageSource getSource()
	{
		return this.source;
	}
};
