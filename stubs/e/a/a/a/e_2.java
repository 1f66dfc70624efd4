// Stand-in for the toast helper (obfuscated name): makeText hands on to android.widget.Toast.
package e.a.a.a;

import android.content.Context;
import android.widget.Toast;

public class e_2 {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
