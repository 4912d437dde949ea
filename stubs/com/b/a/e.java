/* Stand-in for the obfuscated image loader's callback: Picasso's Callback (onSuccess, onError). */
package com.b.a;

import com.squareup.picasso.Callback;

public interface e extends Callback {
}
