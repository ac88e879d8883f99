/*
 * Holds a page's intended position, size, rotation and scale, each with a flag recording whether
 * its setter has run. Page keeps one as its frame and, before an open animation, fills a fresh one
 * from it with applyFrom. Size is copied on both set and get, so callers get their own Size
 * object, while the position object is stored and returned as given.
 */
package app.ui.controls;

import app.ui.input.Point2D;
import app.ui.input.Size;

/**
 * Position, size, rotation and scale of a page, remembering which of them were set.
 */
public class PageTransform
{
  /**
   * Flags start false, so applyFrom on a new transform copies every value; each setter sets its
   * flag, even when it stores the default value.
   */
  private boolean positionSet = false;
  private Point2D position = new Point2D(0.0F, 0.0F);
  private boolean sizeSet = false;
  private Size size = new Size(0.0F, 0.0F);
  private boolean rotationSet = false;
  private float rotation = 0.0F;
  private boolean scaleSet = false;
  private float scale = 1.0F;
  
  public float getScale()
  {
    return this.scale;
  }
  
  public void setScale(float scale)
  {
    this.scale = scale;
    this.scaleSet = true;
  }
  
  public void setSize(Size size)
  {
    this.size = new Size(size.width, size.height);
    this.sizeSet = true;
  }
  
  public void setPosition(Point2D position)
  {
    this.position = position;
    this.positionSet = true;
  }
  
  // Copies every value not yet set on this transform from the given one
  public void applyFrom(PageTransform transform)
  {
    // Values already set are kept: if only the size was set, applyFrom copies position, rotation
    // and scale and leaves the size alone.
    if (!isPositionSet()) {
      setPosition(transform.getPosition());
    }
    if (!isSizeSet()) {
      setSize(transform.getSize());
    }
    if (!isRotationSet()) {
      setRotation(transform.getRotation());
    }
    if (!isScaleSet()) {
      setScale(transform.getScale());
    }
  }
  
  public Point2D getPosition()
  {
    return this.position;
  }
  
  public void setRotation(float rotation)
  {
    this.rotation = rotation;
    this.rotationSet = true;
  }
  
  public float getRotation()
  {
    return this.rotation;
  }
  
  public Size getSize()
  {
    return new Size(this.size.width, this.size.height);
  }
  
  public boolean isScaleSet()
  {
    return this.scaleSet;
  }
  
  public boolean isPositionSet()
  {
    return this.positionSet;
  }
  
  public boolean isRotationSet()
  {
    return this.rotationSet;
  }
  
  public boolean isSizeSet()
  {
    return this.sizeSet;
  }
}
