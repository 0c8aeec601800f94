package com.peldaro.ifensiapp.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * The default options type GlideRequests stores (what Glide's annotation processor would
 * generate); it adds nothing to RequestOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
