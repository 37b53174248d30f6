// Stand-in for the host's part (Android): Robolectric's own shadow of TabHost replaces the framework's
// code, so no tab is drawn and no content is switched. This empty shadow lets TabHost's own code run;
// src/test/resources/robolectric.properties registers it for every run.
package org.norvitia.buspay.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {
}
