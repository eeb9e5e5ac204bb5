// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description
// (library not served here). The app only passes null to LineChart.setDescription, so it has no members.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
