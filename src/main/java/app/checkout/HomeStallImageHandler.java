/*
 * For each text and entity pair delivered, calls MerchantScreens.loadImage with that entity and
 * text, passing the target home screen.
 */
package app.checkout;

import app.ui.input.PairPlainHandler;
import app.ui.input.Text;
import app.ui.controls.TableEntity;

class HomeStallImageHandler implements PairPlainHandler {
    final HomeScreen outer;
    final HomeScreen target;

    HomeStallImageHandler(HomeScreen outerScreen, HomeScreen targetScreen) {
        outer = outerScreen;
        target = targetScreen;
    }

    @Override
    public void onEntry(Text text, TableEntity entity) {
        MerchantScreens.loadImage(entity, text, target);
    }
}
