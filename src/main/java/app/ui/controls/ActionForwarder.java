/*
 * Turns each text event into a navigation request by passing the text and the stored target area
 * to the page's handleNavigation.
 */
package app.ui.controls;

class ActionForwarder implements app.ui.input.TextHandler {
  final TextArea host;
  final Page action;
  final TextArea target;

  ActionForwarder(TextArea host, Page action, TextArea target) {
    this.host = host;
    this.action = action;
    this.target = target;
  }

  @Override
  public void onText(app.ui.input.Text text) {
    this.action.handleNavigation(text,this.target);
  }
}
