// Stand-in for the permission helper's result (obfuscated name): a = the permission names,
// b = all granted, c_4 = the app should show a rationale for one of those denied.
package b.j.a;

public class b_2 {

    public final String a;
    public final boolean b;
    public final boolean c_4;

    public b_2(String a, boolean b, boolean c_4) {
        this.a = a;
        this.b = b;
        this.c_4 = c_4;
    }
}
