package com.stripe.android;

/** Tests only: makes the Stripe stand-in answer confirmations paid (true) or unpaid (false). */
public final class StripeTestPaid { public static void set(boolean paid) { Stripe.testPaid = paid; } }
