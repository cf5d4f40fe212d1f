/*
 * Keeps one a_2 built with fixed arguments as a constant default, beside a mutable static slot
 * that starts out null.
 */
package app.volley.holder;

import com.android.volley.toolbox.a_2;

public abstract class VolleyHolder {
    public static final a_2 defaultCache = new a_2(null, null, null, 23);
    public static a_2 cache;
}
