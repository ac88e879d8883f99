/*
 * A Marker that only holds a reference to a payment methods screen.
 */
package app.checkout;

import app.ui.input.Marker;

class PaymentMethodsMarker implements Marker {
    final PaymentMethodsScreen target;

    PaymentMethodsMarker(PaymentMethodsScreen screen) {
        target = screen;
    }
}
