// Stand-in for the image pipeline's initialiser (obfuscated name): a(Context) hands on to
// Fresco.initialize.
package b.c.f.b.a;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class d_2 {

    public static void a(Context context) {
        Fresco.initialize(context);
    }
}
