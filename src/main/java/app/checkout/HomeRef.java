package app.checkout;

import app.ui.input.Marker;

/**
 * Marker holding a payment methods screen; it has no behaviour of its own.
 */
class HomeRef implements Marker {
    final PaymentMethodsScreen target;

    HomeRef(PaymentMethodsScreen screen) {
        target = screen;
    }
}
