/*
 * Stand-in for the obfuscated image loader the app was built with: t.a(context).a(url).a().a(view, callback)
 * hands each call on to Picasso: with(context), load(url), fit(), into(view, callback).
 */
package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class t {

	private final Picasso picasso;
	private RequestCreator request;

	private t(Picasso picasso) {
		this.picasso = picasso;
	}

	public static t a(Context context) {
		return new t(Picasso.with(context));
	}

	public t a(String url) {
		request = picasso.load(url);
		return this;
	}

	public t a() {
		request.fit();
		return this;
	}

	public void a(ImageView view, e callback) {
		request.into(view, callback);
	}
}
