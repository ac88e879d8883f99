/*
 * Shows one image inside a container view, loaded from a file path or from base64 text. loadImage
 * chooses the kind of source from the text after the last dot, adds the image node on first use,
 * and sizes the control either from the image scaled by the screen width ratio or from its current
 * size. layoutContent then fits the node into the canvas, keeping proportions only for SVG.
 * getValue returns the last path or raw text, or else an encoding of the shown image.
 */
package app.ui.controls;

import app.ui.input.Data;
import app.ui.input.DataDecodingOptions;
import app.ui.input.ImageSource;
import app.ui.input.ImageWidget;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;

public class ImageControl extends Control {
    private ViewContainer canvas;
    private ImageWidget imageNode;
    private Text imageSource;
    private Text rawSource;
    private boolean vectorFlag;

    private void ensureImageNode() {
        // Created once and kept until a null load removes it; the node is disabled before being
        // added to the canvas.
        if (imageNode == null) {
            ImageWidget imageWidget = new ImageWidget();
            imageNode = imageWidget;
            imageWidget.setEnabled(false);
            canvas.addChild(imageNode);
        }
    }

    /**
     * Both source fields and vectorFlag are cleared first, so after a load at most one of them is
     * set and getValue reports only the latest source. A null path removes the node instead of
     * loading anything.
     */
    private void loadImage(Text assetPath, boolean resize) {
        rawSource = null;
        imageSource = null;
        vectorFlag = false;

        if (assetPath != null) {
            // The last part after splitting on dots is compared with known extensions, e.g.
            // "icons/logo.png" gives "png".
            SafeList pathParts = TextUtils.splitText(assetPath, new Text("."));
            Text extension = (Text) pathParts.at(pathParts.count() - 1);
            ensureImageNode();
            ImageSource source;

            // Only SVG sets vectorFlag, which makes layoutContent scale the node with its
            // proportions kept.
            if (new Text("svg").matches(extension)) {
                imageSource = assetPath;
                vectorFlag = true;
                source = ImageSource.fromUri(this.imageSource);

            } else {
                Data imageData;

                // png, jpg and gif paths are kept in imageSource like SVG, but vectorFlag stays
                // false, so layoutContent stretches them over the whole canvas.
                if (new Text("png").matches(extension) || new Text("jpg").matches(extension) || new Text("gif").matches(extension)) {
                    imageSource = assetPath;

                    if (!StringUtils.isBlank(this.imageSource)) {
                        source = ImageSource.fromUri(this.imageSource);
                    } else {
                        imageData = StringUtils.toMetrics(this.imageSource);
                        source = ImageSource.fromBytes(imageData);
                    }

                } else {
                    // Anything that is not a known image file is treated as base64 image data
                    rawSource = assetPath;
                    imageData = new Data(rawSource, DataDecodingOptions.NSDataBase64DecodingIgnoreUnknownCharacters);
                    source = ImageSource.fromBytes(imageData);
                }
            }

            imageNode.setSource(source);
            // With resize, both sides are multiplied by the width ratio, e.g. a 100x50 image at
            // ratio 2 gives 200x100; otherwise the current size is applied again.
            if (resize) {
                setSize(new Size(source.getSize().width * AppHelper.getWidthRatio(), source.getSize().height * AppHelper.getWidthRatio()));
            } else {
                setSize(getSize());
            }

        } else {
            // The node is removed from the canvas and dropped, so the next load creates a new one.
            ImageWidget imageWidget = this.imageNode;
            if (imageWidget != null) {
                imageWidget.removeFromParent();
                imageNode = null;
            }
        }
    }

    @Override
    protected void layoutContent() {
        if (imageNode != null) {
            Size containerSize = canvas.getFrameSize();
            if (vectorFlag) {
                Size imageSize = imageNode.getFrameSize();
                float imageWidth = imageSize.width;
                // A node with no positive size is stretched over the canvas rather than scaled,
                // which keeps the ratios below from dividing by zero.
                if (imageWidth <= 0.0f || imageSize.height <= 0.0f) {
                    imageNode.setFrame(new ViewState(0.0F, 0.0F, canvas.getFrameSize().width, canvas.getFrameSize().height));
                    return;
                }
                float imageHeight = imageSize.height;
                // Scale the vector image to fill the canvas along its longer side and center it
                if (containerSize.width > containerSize.height) {
                    imageSize.width = containerSize.width;
                    imageSize.height = imageHeight * (containerSize.width / imageWidth);
                } else {
                    imageSize.width = imageWidth * (containerSize.height / imageHeight);
                    imageSize.height = containerSize.height;
                }

                // Example: a 100x50 image in a 300x200 canvas becomes 300x150 and is placed at (0,
                // 25).
                imageNode.setFrame(new ViewState((containerSize.width - imageSize.width) / 2.0F, (containerSize.height - imageSize.height) / 2.0F, imageSize.width, imageSize.height));

            } else {
                imageNode.setFrame(new ViewState(0.0F, 0.0F, containerSize.width, containerSize.height));
            }
        }
    }

    /**
     * Needs an image loaded first, since imageNode is null until a load creates it.
     */
    public void setContentMode(ViewContainer.ContentMode contentMode) {
        imageNode.setContentMode(contentMode);
    }

    public void setImage(Text assetPath, boolean resize) {
        loadImage(assetPath, resize);
    }

    @Override
    public void setValue(Text assetPath) {
        setImage(assetPath, true);
    }

    public void setImageFit(Text assetPath) {
        loadImage(assetPath, true);
    }

    @Override
    public ControlType getControlType() {
        return ControlType.CONTROL_TYPE_IMAGE;
    }

    @Override
    public Text getValue() {
        // Checked in order: the SVG or raster path, then the base64 text, then the node's source
        // encoded at half scale; empty text when there is no node or no source.
        Text text = this.imageSource;
        if (text != null) {
            return text;
        }
        text = this.rawSource;
        if (text != null) {
            return text;
        }
        ImageWidget imageWidget = this.imageNode;
        if (imageWidget == null) {
            return new Text("");
        }
        ImageSource source = imageWidget.getSource();
        if (source == null) {
            return new Text("");
        }
        return source.encodeScaled(0.5F);
    }

    @Override
    public ViewContainer getView() {
        return canvas;
    }

    @Override
    protected void initChild() {
        canvas = new ViewContainer();
    }

    @Override
    public boolean isEditControl() {
        return false;
    }

    public void setImagePath(Text assetPath) {
        setValue(assetPath);
    }

    /**
     * Removes the image shown.
     */
    public void reset() {
        setImage(null, true);
    }
}
