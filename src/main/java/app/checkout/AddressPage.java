/*
 * Runs a booking web page inside a native page and turns parts of its HTML into native option
 * lists. It loads the booking URL into a web view and reads `document.body.innerHTML` through
 * JavaScript. It then scrapes radio buttons, a select element or a dropdown into the three
 * `OptionList` fields. `buildStep` picks which step `MAIN_LAYOUT` shows from `showMain` and those
 * lists, and `showMainLayout` reruns it. Tapping a row sends an action code and runs an escaped
 * script that clicks or sets the matching element in the page. Whenever parsing fails or an error
 * comes back, `showOverlay` hands the screen to the web view and sets `started`.
 */
package app.checkout;


import app.ui.controls.DirectionalLayout;
import app.order.address.OrderViewBuilder;
import app.ui.controls.Animations;
import app.ui.controls.AppHelper;
import app.ui.controls.ButtonControl;
import app.ui.controls.Container;
import app.ui.controls.Control;
import app.ui.controls.ImageControl;
import app.ui.controls.LabelControl;
import app.ui.controls.LayoutContainer;
import app.ui.controls.Strings;
import app.ui.controls.TableEntity;
import app.ui.controls.TextUtils;
import app.ui.controls.ThemeStyle;
import app.ui.input.ActionCallback;
import app.ui.input.AppFacade;
import app.ui.input.ColorValue;
import app.ui.input.DebugUtils;
import app.checkout.BookingLogoHandler;
import app.ui.input.Point2D;
import app.ui.input.SafeList;
import app.ui.input.Size;
import app.ui.input.Text;
import app.ui.input.TextStyle;
import app.ui.input.ViewContainer;
import app.ui.input.ViewState;
import app.ui.input.WebViewContainer;
import app.ui.input.OptionList;
import java.util.Iterator;

public class AddressPage extends BaseOrderPage {
   /**
    * Created in `buildPage`, but added to the visible content only by `showOverlay`; until then it
    * loads and is read in the background.
    */
   private WebViewContainer webView;
   private LayoutContainer container;
   private ButtonControl backButton;
   private ImageControl backgroundImage;
   private ViewContainer gradientOverlay;
   /**
    * Last `canGoBack` result seen by `updateWebViewFrame`; starts false, so the frame is only
    * recomputed once the web view first reports it can go back.
    */
   private boolean lastCanGoBack;
   private TableEntity booking;
   /**
    * Parsed from the booking's `BOOKING_URL_MODE` in `buildPage`, and 0 when no booking is set;
    * only the value 1 changes behaviour, sending the first scraped page to `parseRadioOptions`.
    */
   private int bookingMode;
   /**
    * Set by `showOverlay`; once true, `refreshState` stops reading the page's HTML.
    */
   private boolean started;
   /**
    * While true, `buildStep` shows the welcome or loading layer; each parser clears it before
    * filling its list, and the two select methods set it again while the page moves on.
    */
   private boolean showMain;
   /**
    * Trimmed radio label mapped to the radio's value attribute; filled by `parseRadioOptions`.
    */
   private OptionList radioOptions;
   /**
    * Trimmed option text mapped to the option's value attribute; filled by `parseSelectOptions`.
    */
   private OptionList selectOptions;
   /**
    * Dropdown option value mapped to its loop position as text; filled by `parseDropdownOptions`.
    */
   private OptionList dropdownOptions;
   /**
    * Number of `retryPage` reads since `onPageParsed` last reset it; `parseDropdownOptions` stops
    * retrying past 12.
    */
   private int retryCount;

   /**
    * Switches from native steps to the live web page. If an `overlay` parameter is set, it also
    * lays a message with a dismiss button over the page.
    */
   final void showOverlay() {
      this.started = true;
      // Without a booking, the decorative background built by `buildPage(layout)` is cleared so
      // the web view is not drawn over it.
      if (this.booking == null) {
         this.gradientOverlay.removeFromParent();
         this.backgroundImage.reset();
      }

      this.getLayout().getContent().addChild(this.webView);
      Text message = AppFacade.getParameter(new Text("overlay"));
      // The message layer is built only when the `overlay` parameter returns text; otherwise the
      // web view is simply shown.
      if (message != null) {
         DirectionalLayout overlay = this.getLayout()
            .addZLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("OVERLAY_LAYOUT"));
         // Translucent layer at 75% opacity, so the web page stays faintly visible behind the
         // message.
         overlay.setBackgroundColor(ColorValue.fromRgba(0.34117648F, 0.78431374F, 0.95686275F, 0.75F));
         DirectionalLayout spacer = overlay.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
         spacer.setActive(true);
         LayoutContainer content = overlay.addStandardControl();
         Text text = new Text("warning_white.svg");
         OrderViewBuilder.applySharedPrefix(text);
         Control icon = content.addIcon(text);
         // Both sides use the icon's width, giving a square twice as wide as the original icon.
         icon.setSize(new Size(icon.getSize().width * 2.0F, icon.getSize().width * 2.0F));
         content.addSpacer();
         LabelControl label = content.addMultilineText(message);
         label.setStyle(MerchantScreens.createScaledStyle());
         label.setAlignment(ColorValue.white());
         label.setTextAlignment(TextStyle.TextAlignment.SWCTextAlignmentCenter);
         content.addSpacer();
         text = new Text("Dismiss Message");
         ButtonControl dismissButton = content.addLabel(text);
         dismissButton.setBackgroundColor(ColorValue.transparent());
         dismissButton.setBorderStyle(dismissButton.getBorderWidth(), ColorValue.white());
         dismissButton.setTextColor(ColorValue.white());
         OrderViewBuilder.styleButton(dismissButton);
         // `HideOverlayListener` gets this page; `hideOverlay` hides the layer by its
         // `OVERLAY_LAYOUT` name.
         dismissButton.setOnClick(new HideOverlayListener(this, this));
         // A second active layout after the content, matching the one added before it, so the
         // content sits between two equal layouts.
         spacer = overlay.addLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
         spacer.setActive(true);
         this.relayout();
      }
   }

   /**
    * Built only for the no-booking page. It stays hidden until `updateWebViewFrame` sees that the
    * web view can go back.
    */
   private void createBackButton() {
      this.container = this.createControlContainer(LayoutContainer.ControlContainerType.CONTROL_CONTAINER_DUMMY);
      this.container.setAlignment(LayoutContainer.Alignment.CONTROL_ALIGNMENT_TOP_LEFT);
      Text icon;
      if (MerchantScreens.getAppState().usesWhiteIcons()) {
         icon = new Text("left_arrow_white.svg");
      } else {
         icon = new Text("back_left_arrow.svg");
      }

      OrderViewBuilder.applySharedPrefix(icon);
      this.backButton = this.container.addButton(icon, new Text(""));
      // The position is the button's centre, so adding half its size puts its top-left corner
      // exactly one padding in from both edges.
      this.backButton.setPosition(new Point2D(
         ThemeStyle.getPadding() + this.backButton.getSize().width / 2.0F,
         ThemeStyle.getPadding() + this.backButton.getSize().height / 2.0F));
      this.backButton.setOnClick(new WebBackListener(this, this));
      this.backButton.setShown(false);
   }

   /**
    * Fetches the current page body; the script's result goes to a `PageHtmlListener` for this
    * page.
    */
   private void readPageHtml() {
      Text script = new Text("document.body.innerHTML;");
      this.webView.evaluateJavascript(script, new PageHtmlListener(this, this));
   }

   /**
    * Adds a transparent fill and then a one-pixel divider row. The build steps call it once before
    * the first row and once after each row, so three options give four dividers.
    */
   private void styleCard(Container card) {
      // The choices are written in the page's text colour on the page's own (brand) background.
      card.setLayerFill(ColorValue.transparent());
      LayoutContainer row = card.appendContainer();
      row.setSpacing(0.0F);
      Control divider = row.addSpacer();
      divider.setBackgroundColor(OrderViewBuilder.getDefaultTextColor());
      // The divider spans three quarters of the page width; for a 400-wide page it is 300 wide.
      divider.setSize(new Size(this.getWidth() * 0.75F, 1.0F));
      divider.setShown(true);
   }

   /**
    * Builds the no-booking backdrop: a branding image under a horizontal gradient of two branding
    * colours.
    */
   private void buildPage(DirectionalLayout layout) {
      layout.setPadding(0.0F);
      this.backgroundImage = new ImageControl();
      this.backgroundImage.setImagePath(this.getBranding().getButtonBackground());
      this.backgroundImage.attachTo(layout.getContent());
      this.gradientOverlay = new ViewContainer();
      SafeList colors = new SafeList();
      ColorValue base = this.getBranding().getDefaultBorderColor();
      // Keeps the red, green and blue components of the branding colour but forces alpha to 0.5.
      ColorValue faded = ColorValue.fromRgba(AppFacade.getComponent(0, base), AppFacade.getComponent(1, base), AppFacade.getComponent(2, base), 0.5F);
      colors.append(faded);
      base = this.getBranding().getHintKey();
      faded = ColorValue.fromRgba(AppFacade.getComponent(0, base), AppFacade.getComponent(1, base), AppFacade.getComponent(2, base), 0.5F);
      colors.append(faded);
      // Start and end points at mid-height on the left and right edges make the gradient run left
      // to right.
      this.gradientOverlay.setGradient(colors, new Point2D(0.0F, 0.5F), new Point2D(1.0F, 0.5F));
      layout.getContent().addChild(this.gradientOverlay);
      // Needs backgroundImage and gradientOverlay to exist, so it must stay after both are created.
      this.updateLayout();
   }

   // Scales the background image to cover the page while keeping its aspect ratio.
   private void updateLayout() {
      // The backdrop's native size: 1280x890 for the wide variant, 1024x1024 otherwise.
      Size imageSize = new Size(1280.0F, 890.0F);
      boolean wide = MerchantScreens.getAppState().usesWideBackground();
      if (!wide) {
         imageSize = new Size(1024.0F, 1024.0F);
      }

      float imageWidth = imageSize.width;
      float imageHeight = imageSize.height;
      float ratio = imageWidth / imageHeight;
      Size scaled = new Size(imageWidth, imageHeight);
      Size screen = this.getSize();
      float screenWidth = screen.width;
      float screenHeight = screen.height;
      // Landscape screens fit the width first. For example, 1280x890 on a 1000x800 screen gives
      // 1000x695; that is shorter than 800, so it becomes 800 high and about 1151 wide.
      if (screenWidth > screenHeight) {
         scaled.width = screenWidth;
         scaled.height = scaled.width / ratio;
         if (scaled.height < screen.height) {
            scaled.height = screen.height;
            scaled.width = scaled.height * ratio;
         }
      } else {
         // Portrait screens fit the height first. For example, 1024x1024 on a 600x1000 screen
         // gives 1000x1000, already wider than 600, so it stays.
         scaled.height = screenHeight;
         scaled.width = scaled.height * ratio;
         if (scaled.width < screen.width) {
            scaled.width = screen.width;
            scaled.height = scaled.width / ratio;
         }
      }

      this.backgroundImage.setSize(scaled);
      Point2D center = this.getCenter();
      // The wide image is pushed right by 14% of its scaled width, about 161 for a 1151-wide
      // image, unless `AppFacade.isRestricted()` is true.
      if (!AppFacade.isRestricted() && wide) {
         float offset = scaled.width * 0.14F;
         center.x += offset;
      }

      this.backgroundImage.setPosition(center);
      // The gradient always matches the screen exactly, unlike the background image, which may overflow.
      this.gradientOverlay.setFrameSize(screen);
   }

   /**
    * Handles the first HTML read. An error goes to the web view; a page without the button-group
    * span is ignored so a later `refreshState` can read it again; mode 1 goes to radio parsing.
    */
   private void handleHtml(Text html, Text error) {
      if (error == null) {
         Text marker = new Text("<span class=\"btn-group btn-group-lg\">");
         int index = TextUtils.indexOfText(marker, html);
         if (index < 0) {
            return;
         }

         if (this.bookingMode == 1) {
            this.parseRadioOptions(html, error);
            return;
         }
      }

      // Reached on an error, or when the span is found and the mode is not 1.
      this.showOverlay();
   }

   /**
    * Builds the centred layer that is shown while `showMain` is true. Without a booking it
    * welcomes the user with the app name; with one it shows `Loading...` and the booking's
    * location image.
    */
   private void buildWelcomeLayer(DirectionalLayout layout) {
      layout.addStandardControl().setActive(true);
      LayoutContainer content = layout.addStandardControl();
      Text title = new Text();
      Text part;
      // Without a booking, the title is "Welcome to", a newline and the app name; with one it is
      // only "Loading...".
      if (this.booking == null) {
         part = new Text("Welcome to");
         title.append(part);
         title.append(TextUtils.newline());
         part = MerchantScreens.getAppState().getAppName();
      } else {
         part = new Text("Loading...");
      }

      title.append(part);
      LabelControl label = content.addMultilineText(title);
      label.setStyle(MerchantScreens.createScaledStyle());
      label.setAlignment(this.getBranding().getIconPadding());
      label.setTextAlignment(TextStyle.TextAlignment.SWCTextAlignmentCenter);
      content.addSpacer();
      Text logo = new Text("logo_square_1024.png");
      Text logoUrl = new Text("");
      // With a booking, the image key and a fetch come from the same location image query;
      // `BookingLogoHandler` receives the fetched view.
      if (this.booking != null) {
         logoUrl = MerchantScreens.buildDefaultInputKey(MerchantScreens.buildLocationImageQuery(this.booking));
      }

      Control logoControl = content.addImage(logo, logoUrl);
      Size logoSize = MerchantScreens.getDoubledSize();
      // Doubles the size returned by `MerchantScreens.getDoubledSize()`.
      logoControl.setSize(new Size(logoSize.width * 2.0F, logoSize.height * 2.0F));
      MerchantScreens.scaledInset(logoControl);
      if (this.booking != null) {
         TableEntity locationQuery = MerchantScreens.buildLocationImageQuery(this.booking);
         MerchantScreens.fetchView(locationQuery, this, logoUrl, new BookingLogoHandler(this, this));
      }

      float density = AppHelper.getDensity();
      float spacing = MerchantScreens.getAppState().getTheme().getSpacing();
      // A square gap whose side is the screen density plus the theme spacing, e.g. 2 + 8 = 10.
      layout.addStandardControl().addSpacer().setSize(new Size(density + spacing, density + spacing));
      layout.addStandardControl().setActive(true);
   }

   /**
    * Both branches read `BOOKING_URL`. Only the source differs: the app state's default booking
    * when none was set, or the booking passed to `setBooking`.
    */
   private Text getBookingUrl() {
      Text key;
      TableEntity entity;
      if (this.booking == null) {
         entity = MerchantScreens.getAppState().getDefaultBooking();
         key = new Text("BOOKING_URL");
      } else {
         entity = this.booking;
         key = new Text("BOOKING_URL");
      }

      return entity.getValue(key);
   }

   // Collects the radio button choices (label to value) from the booking page.
   private void parseRadioOptions(Text html, Text error) {
      if (error == null) {
         Text marker = new Text("<span class=\"btn-group btn-group-lg\">");
         int index = TextUtils.indexOfText(marker, html);
         // If the span or its closing tag is missing, nothing is shown and no list is created, so
         // `refreshState` may read the page again.
         if (index >= 0) {
            html = TextUtils.substring(html, index, html.length());
            marker = new Text("</span>");
            index = TextUtils.indexOfText(marker, html);
            if (index >= 0) {
               this.showMain = false;
               this.radioOptions = new OptionList();
               html = TextUtils.substring(html, 0, index);
               boolean searching = true;

               // At most 1001 passes, so malformed HTML cannot loop forever. Each pass cuts `html`
               // past what it consumed.
               for(int count = 0; searching && count <= 1000; ++count) {
                  marker = new Text("<input type=\"radio\" value=\"");
                  index = TextUtils.indexOfText(marker, html);
                  if (index < 0) {
                     searching = false;
                  } else {
                     // The value runs from after the marker to the next double quote. Empty values
                     // are skipped, and the next pass finds the next radio input.
                     html = TextUtils.substring(html, index + marker.length(), html.length());
                     Text delimiter = new Text("\"");
                     int end = TextUtils.indexOfText(delimiter, html);
                     if (end >= 0) {
                        Text value = TextUtils.substring(html, 0, end);
                        if (value.length() > 0) {
                           html = TextUtils.substring(html, end + delimiter.length(), html.length());
                           delimiter = new Text(">");
                           end = TextUtils.indexOfText(delimiter, html);
                           // Skips to the end of the input tag, then takes the text up to
                           // `</label>`. For example, `<input type="radio" value="NP">New
                           // Patient</label>` stores `New Patient` to `NP`.
                           if (end >= 0) {
                              html = TextUtils.substring(html, end + delimiter.length(), html.length());
                              delimiter = new Text("</label>");
                              int labelEnd = TextUtils.indexOfText(delimiter, html);
                              if (labelEnd >= 0) {
                                 Text label = TextUtils.trimText(TextUtils.substring(html, 0, labelEnd));
                                 if (label.length() > 0) {
                                    this.radioOptions.put(label, value);
                                 }

                                 html = TextUtils.substring(html, labelEnd + delimiter.length(), html.length());
                              }
                           }
                        }
                     }
                  }
               }

               // Rebuilds `MAIN_LAYOUT`. With `showMain` now false, `buildStep` reaches the radio
               // step unless another list was already filled.
               this.showMainLayout();
            }
         }
      } else {
         this.showOverlay();
      }
   }

   /**
    * Checks `showMain` first, then the dropdown, select and radio lists in that order. Lists are
    * never cleared, so a later step's list outranks an earlier one once it is filled.
    */
   final void buildStep(DirectionalLayout layout) {
      if (this.showMain) {
         this.buildWelcomeLayer(layout);
      } else if (this.dropdownOptions != null) {
         this.buildProviderStep(layout);
      } else if (this.selectOptions != null) {
         this.buildReasonStep(layout);
      } else if (this.radioOptions != null) {
         this.buildRadioStep(layout);
      }
   }

   // Reads the page again after a short pause, counting the attempts.
   private void retryPage() {
      ++this.retryCount;
      // Blocks the calling thread for one second before reading, giving the page time to render
      // the dropdown.
      DebugUtils.sleepSeconds(1.0F);
      Text script = new Text("document.body.innerHTML;");
      this.webView.evaluateJavascript(script, new DropdownOptionsListener(this, this));
   }

   /**
    * Reads the provider dropdown. The whole page body is scanned for `dd-option-value` inputs once
    * the `dd-selected` anchor is present.
    */
   final void parseDropdownOptions(Text html, Text error) {
      if (error == null) {
         Text marker = new Text("<a class=\"dd-selected\">");
         int index = TextUtils.indexOfText(marker, html);
         if (index >= 0) {
            this.showMain = false;
            this.dropdownOptions = new OptionList();
            boolean searching = true;

            for(int count = 0; searching && count <= 1000; ++count) {
               marker = new Text("<input class=\"dd-option-value\"");
               index = TextUtils.indexOfText(marker, html);
               if (index < 0) {
                  searching = false;
               } else {
                  html = TextUtils.substring(html, index + marker.length(), html.length());
                  marker = new Text("value=\"");
                  index = TextUtils.indexOfText(marker, html);
                  if (index >= 0) {
                     html = TextUtils.substring(html, index + marker.length(), html.length());
                     marker = new Text("\"");
                     index = TextUtils.indexOfText(marker, html);
                     if (index >= 0) {
                        Text value = TextUtils.substring(html, 0, index);
                        if (value.length() > 0) {
                           // The value is stored against the loop position. Positions count every
                           // input found, so a skipped empty value leaves a gap.
                           this.dropdownOptions.put(value, Strings.fromInt(count));
                        }
                     }
                  }
               }
            }

            this.showMainLayout();
            return;
         }

         // Retries while the count is at most 12. `onPageParsed` resets it to 0 and reads once
         // (count 1), so up to 13 reads about a second apart happen before falling back to
         // `showOverlay`.
         if (this.retryCount <= 12) {
            this.retryPage();
            return;
         }
      }

      this.showOverlay();
   }

   /**
    * Shows the radio choices as tappable rows under a caption.
    */
   private void buildRadioStep(DirectionalLayout layout) {
      LayoutContainer content = layout.addStandardControl();
      content.addSpacer();
      Text text = new Text("Please select a patient type");
      LabelControl caption = content.addMultilineText(text);
      caption.setStyle(this.getStyle().getTextStyle(new Text("CAPTION")));
      caption.setAlignment(MerchantScreens.getBackgroundColor());
      content.addSpacer();
      Container list = layout.addTable();
      list.setGap(0.0F);
      TextStyle style = OrderViewBuilder.createBoldCaption();
      style.setColor(MerchantScreens.getBackgroundColor());
      SafeList keys = this.radioOptions.keys();
      // An empty list means nothing usable was scraped, so the live page is shown instead.
      if (keys.count() == 0) {
         this.showOverlay();
      } else {
         this.styleCard(list);
         Iterator iterator = keys.iterator();

         while(iterator.hasNext()) {
            Text key = (Text)iterator.next();
            text = (Text)this.radioOptions.get(key);
            LayoutContainer row = list.appendContainer();
            row.addSpacer();
            row.addMultilineText(text).setStyle(style);
            row.addSpacer();
            // Each row shows the entry stored under a key, and its tap handler receives that key.
            row.addTapHandler(new AppointmentTypeSelectTask(this, this, key));
            this.styleCard(list);
         }
      }

   }

   /**
    * Reads the page again after the appointment type is clicked; the result goes to a
    * `SelectOptionsListener`.
    */
   private void reloadHtml() {
      Text script = new Text("document.body.innerHTML;");
      this.webView.evaluateJavascript(script, new SelectOptionsListener(this, this));
   }

   // Collects the options (label to value) of the select element on the booking page.
   final void parseSelectOptions(Text html, Text error) {
      // A page without the select element is ignored silently. An error, or a select with no
      // closing tag, falls through to `showOverlay`.
      if (error == null) {
         Text marker = new Text("<select class=\"form-control\">");
         int index = TextUtils.indexOfText(marker, html);
         if (index < 0) {
            return;
         }

         html = TextUtils.substring(html, index, html.length());
         marker = new Text("</select>");
         index = TextUtils.indexOfText(marker, html);
         if (index >= 0) {
            this.showMain = false;
            this.selectOptions = new OptionList();
            html = TextUtils.substring(html, 0, index);
            boolean searching = true;

            // Same cut-and-advance scan as the radio parser, capped at 1001 passes. For example,
            // `<option value="7">Checkup</option>` stores `Checkup` to `7`.
            for(int count = 0; searching && count <= 1000; ++count) {
               marker = new Text("<option");
               index = TextUtils.indexOfText(marker, html);
               if (index < 0) {
                  searching = false;
               } else {
                  html = TextUtils.substring(html, index + marker.length(), html.length());
                  marker = new Text("value=\"");
                  index = TextUtils.indexOfText(marker, html);
                  if (index >= 0) {
                     html = TextUtils.substring(html, index + marker.length(), html.length());
                     marker = new Text("\"");
                     index = TextUtils.indexOfText(marker, html);
                     if (index >= 0) {
                        Text value = TextUtils.substring(html, 0, index);
                        if (value.length() > 0) {
                           html = TextUtils.substring(html, index + marker.length(), html.length());
                           marker = new Text(">");
                           index = TextUtils.indexOfText(marker, html);
                           if (index >= 0) {
                              html = TextUtils.substring(html, index + marker.length(), html.length());
                              marker = new Text("</option>");
                              index = TextUtils.indexOfText(marker, html);
                              if (index >= 0) {
                                 Text label = TextUtils.trimText(TextUtils.substring(html, 0, index));
                                 if (label.length() > 0) {
                                    this.selectOptions.put(label, value);
                                 }

                                 html = TextUtils.substring(html, index + marker.length(), html.length());
                              }
                           }
                        }
                     }
                  }
               }
            }

            this.showMainLayout();
            return;
         }
      }

      this.showOverlay();
   }

   /**
    * Shows the dropdown choices. The first `setGap` call gets a colour and the second a 2-pixel
    * gap, so rows are separated by visible lines.
    */
   private void buildProviderStep(DirectionalLayout layout) {
      LayoutContainer content = layout.addStandardControl();
      content.addSpacer();
      Text text = new Text("Please select your provider");
      LabelControl caption = content.addMultilineText(text);
      caption.setStyle(this.getStyle().getTextStyle(new Text("CAPTION")));
      caption.setAlignment(MerchantScreens.getBackgroundColor());
      content.addSpacer();
      Container list = layout.addTable();
      list.setGap(OrderViewBuilder.getBackgroundColor());
      // The first call sets the colour between rows, this one the gap.
      list.setGap(2.0F);
      TextStyle style = OrderViewBuilder.createBoldCaption();
      style.setColor(MerchantScreens.getBackgroundColor());
      SafeList keys = this.dropdownOptions.keys();
      if (keys.count() == 0) {
         this.showOverlay();
      } else {
         this.styleCard(list);
         Iterator iterator = keys.iterator();

         while(iterator.hasNext()) {
            Text key = (Text)iterator.next();
            Text value = (Text)this.dropdownOptions.get(key);
            LayoutContainer row = list.appendContainer();
            row.addSpacer();
            row.addMultilineText(value).setStyle(style);
            row.addSpacer();
            // Unlike the radio and reason steps, the handler receives the stored entry, not the
            // key.
            row.addTapHandler(new SelectDropdownOptionListener(this, this, value));
            this.styleCard(list);
         }
      }

   }

   /**
    * When canGoBack reports true, goBack handles the tap. Otherwise only the frame
    * is recomputed.
    */
   final void goBackInWebView() {
      if (this.webView.canGoBack()) {
         this.webView.goBack();
      } else {
         this.updateWebViewFrame();
      }

   }

   /**
    * An error hands over to the web view; otherwise the page is read again for its select element.
    */
   final void parseReasonHtml(Text result, Text error) {
      if (error != null) {
         this.showOverlay();
      } else {
         this.reloadHtml();
      }

   }

   /**
    * Shows the scraped select options as tappable rows, in the same layout as the radio step.
    */
   private void buildReasonStep(DirectionalLayout layout) {
      LayoutContainer content = layout.addStandardControl();
      content.addSpacer();
      Text text = new Text("Please select a reason for the appointment");
      LabelControl caption = content.addMultilineText(text);
      caption.setStyle(this.getStyle().getTextStyle(new Text("CAPTION")));
      caption.setAlignment(MerchantScreens.getBackgroundColor());
      content.addSpacer();
      Container list = layout.addTable();
      list.setGap(0.0F);
      TextStyle style = OrderViewBuilder.createBoldCaption();
      style.setColor(MerchantScreens.getBackgroundColor());
      SafeList keys = this.selectOptions.keys();
      if (keys.count() == 0) {
         this.showOverlay();
      } else {
         this.styleCard(list);
         Iterator iterator = keys.iterator();

         while(iterator.hasNext()) {
            Text key = (Text)iterator.next();
            text = (Text)this.selectOptions.get(key);
            LayoutContainer row = list.appendContainer();
            row.addSpacer();
            row.addMultilineText(text).setStyle(style);
            row.addSpacer();
            row.addTapHandler(new SelectFormValueListener(this, this, key));
            this.styleCard(list);
         }
      }

   }

   /**
    * Reads the page until `showOverlay` sets `started`. In mode 1 it also stops once radio options
    * exist; for example, after `parseRadioOptions` fills the list, later refreshes only update the
    * frame.
    */
   final void refreshState() {
      if (!this.started && (this.bookingMode != 1 || this.radioOptions == null)) {
         this.readPageHtml();
      }

      this.updateWebViewFrame();
   }

   /**
    * Starts a fresh dropdown polling cycle after the reason is submitted, unless an error came
    * back.
    */
   final void onPageParsed(Text result, Text error) {
      if (error != null) {
         this.showOverlay();
      } else {
         this.retryCount = 0;
         this.retryPage();
      }

   }

   /**
    * Reruns the lifecycle of `MAIN_LAYOUT`, whose build step is chosen by `buildStep`.
    */
   private void showMainLayout() {
      this.getContainer(new Text("MAIN_LAYOUT")).runLifecycle();
   }

   /**
    * Hides the message layer added by `showOverlay`; the web view stays.
    */
   final void hideOverlay() {
      this.getContainer(new Text("OVERLAY_LAYOUT")).setLayerShown(false);
   }

   /**
    * Applies only without a booking, since the back button exists only then. The frame changes
    * only when canGoBack's result differs from the stored one.
    */
   private void updateWebViewFrame() {
      if (this.booking == null) {
         boolean canGoBack = this.webView.canGoBack();
         if (this.lastCanGoBack != canGoBack) {
            Size size = this.getSize();
            boolean hidden;
            if (this.webView.canGoBack()) {
               float padding = ThemeStyle.getPadding();
               float buttonHeight = this.backButton.getSize().height;
               // The web view starts below the back button. With padding 16 and a 44-high button,
               // `top` is 76 and the height is the screen height minus 76.
               float top = padding * 2.0F + buttonHeight;
               this.webView.setFrame(new ViewState(0.0F, top, size.width, size.height - top));
               hidden = true;
            } else {
               this.webView.setFrame(new ViewState(0.0F, 0.0F, size.width, size.height));
               hidden = false;
            }

            // The back button is shown only while the web view can go back.
            this.backButton.setShown(hidden);
            this.lastCanGoBack = canGoBack;
         }
      }
   }

   /**
    * Reports the choice with action `DB1T`, shows the loading layer, then clicks every radio named
    * `appointmentType` whose value matches.
    */
   final void selectAppointmentType(Text value) {
      MerchantScreens.sendAction(new Text("DB1T"), value);
      this.showMain = true;
      this.showMainLayout();
      Text script = new Text();
      script.append(new Text("var elements = document.getElementsByName('appointmentType');"));
      script.append(new Text("for(var i=0; i<elements.length; i++){"));
      script.append(new Text("var element = elements[i];"));
      script.append(new Text("if(element.value == '"));
      // The value lands inside a single-quoted JavaScript literal, so it is escaped first.
      script.append(escapeScriptString(value));
      script.append(new Text("'){"));
      script.append(new Text("element.click();}"));
      script.append(new Text("}"));
      this.webView.evaluateJavascript(script, new ReasonHtmlListener(this, this));
   }

   /**
    * Reports the choice with action `DB1P` and clicks every matching dropdown option. `showMain`
    * is left unchanged.
    */
   final void selectDropdownOption(Text value) {
      MerchantScreens.sendAction(new Text("DB1P"), value);
      Text script = new Text();
      script.append(new Text("var elements = document.getElementsByClassName('dd-option-value');"));
      script.append(new Text("for(var i=0; i<elements.length; i++){"));
      script.append(new Text("var element = elements[i];"));
      script.append(new Text("if(element.value == '"));
      script.append(escapeScriptString(value));
      script.append(new Text("'){"));
      script.append(new Text("element.click();}"));
      script.append(new Text("}"));
      this.webView.evaluateJavascript(script, new ShowOverlayListener(this, this));
   }

   /**
    * Reports the choice with action `DB1R` and shows the loading layer. It then sets the value of
    * every `form-control` element and fires a `change` event.
    */
   final void selectFormValue(Text value) {
      MerchantScreens.sendAction(new Text("DB1R"), value);
      this.showMain = true;
      this.showMainLayout();
      Text script = new Text();
      script.append(
         new Text("var elements = document.getElementsByClassName('form-control');for(var i=0; i<elements.length; i++){var element = elements[i]; element.value='")
      );
      script.append(escapeScriptString(value));
      script.append(new Text("'; var event = new Event('change'); element.dispatchEvent(event);}"));
      this.webView.evaluateJavascript(script, new PageParsedListener(this, this));
   }

   private static Text escapeScriptString(Text value) {
      Text special = new Text("\\'\"\r\n<>\u2028\u2029");
      String[] escapes = {"\\\\", "\\'", "\\\"", "\\r", "\\n", "\\u003c", "\\u003e", "\\u2028", "\\u2029"};
      Text escaped = new Text();
      for(int i = 0; i < value.length(); ++i) {
         Text ch = TextUtils.substring(value, i, i + 1);
         int k = TextUtils.indexOfText(ch, special);
         escaped.append(k >= 0 ? new Text(escapes[k]) : ch);
      }

      return escaped;
   }

   @Override
   public void onLoad() {
      Size size = this.getSize();
      // The first frame fills the page. updateWebViewFrame may later move its top below the back
      // button.
      ViewState frame = new ViewState(0.0F, 0.0F, size.width, size.height);
      this.webView.setFrame(frame);
      Text url = this.getBookingUrl();
      this.webView.loadUrl(url);
      // Only the no-booking page has the backgroundImage and gradientOverlay that updateLayout sizes.
      if (this.booking == null) {
         this.updateLayout();
      }

   }

   /**
    * The system back action goes back through web history first, and closes the page only when
    * there is none.
    */
   @Override
   public boolean handleBack() {
      if (this.webView.canGoBack()) {
         this.webView.goBack();
         return true;
      } else {
         return super.handleBack();
      }
   }

   /**
    * Must be called before `buildPage`, which reads the booking once to set the mode, the URL and
    * which backdrop to build.
    */
   public void setBooking(TableEntity booking) {
      this.booking = booking;
   }

   @Override
   public void buildPage() {
      this.bookingMode = 0;
      if (this.booking != null) {
         Text mode = this.booking.getValue(new Text("BOOKING_URL_MODE"));
         // A missing or non-numeric mode gives whatever `Strings.toInt` returns for it; only 1 is
         // treated specially.
         this.bookingMode = Strings.toInt(mode);
      }

      this.showMain = true;
      this.setOpenAnimation(Animations.AnimationType.ANIMATION_NONE);
      this.setHeading(new Text("Book Now"));
      Text icon = new Text("schedule.svg");
      OrderViewBuilder.applySharedPrefix(icon);
      this.setSubtitle(icon);
      this.setBackgroundColor(this.getBranding().getHintKey());
      DirectionalLayout root = this.createLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL);
      root.setActive(true);
      if (this.booking == null) {
         this.buildPage(root);
      }

      DirectionalLayout mainLayout = root.addZLayout(DirectionalLayout.LayoutDirection.LAYOUT_DIRECTION_VERTICAL, new Text("MAIN_LAYOUT"));
      // `buildStep` runs directly here, and the complete listener covers later lifecycle runs
      // triggered by `showMainLayout`.
      mainLayout.setCompleteListener(new BuildStepListener(this, this));
      this.buildStep(mainLayout);
      // The web view is created after the first step is built, which is safe because the welcome
      // layer never uses it.
      this.webView = new WebViewContainer();
      this.webView.setPageListener(new StateRefreshListener(this, this));
      this.webView.setBaseUrl(this.getBookingUrl());
      if (this.booking == null) {
         this.createBackButton();
      }

   }

   /**
    * Static entry point that forwards to the private `handleHtml`.
    */
   static void handleHtmlFor(AddressPage page, Text html, Text error) {
      page.handleHtml(html, error);
   }

   /**
    * Forwards to `parseReasonHtml`.
    */
   final void handleReasonHtml(Text result, Text error) {
      this.parseReasonHtml(result, error);
   }
}
