/*
 * Gives the Cast framework its options: a fixed receiver application ID and no additional session
 * providers, with the Context argument ignored by both methods.
 */
package com.valtenex.tv.hd.activities;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The Builder's settings other than the receiver ID keep their defaults.
        return new CastOptions.Builder().setReceiverApplicationId("CAST_RECEIVER_APP_ID").build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null, not an empty list, for additional providers.
        return null;
    }
}
