// Stand-in for the host's part (Android): lets TabHost.TabSpec's own code run in place of Robolectric's
// shadow of it, beside FrameworkTabHost; src/test/resources/robolectric.properties registers it.
package org.norvitia.buspay.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class FrameworkTabSpec {
}
