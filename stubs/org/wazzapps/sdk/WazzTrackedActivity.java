// Stand-in for the Wazz SDK's tracked-activity interface, which no registry here serves.
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
    String getActivityName();
}
