// Stand-in for XXPermissions (com.github.getActivity:XXPermissions, minified c.e.a.*), not served.
// OnPermissionCallback (minified c.e.a.c_2): a(granted, all) and b(denied, never).
package c.e.a;

import java.util.List;

public interface c_2 {
    void a(List<String> granted, boolean all);

    void b(List<String> denied, boolean never);
}
