package com.welrolix.devicespecific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Root of R.layout.device_specific. AnyApplication inflates it once to get the device-specific
 * helpers; it is never shown.
 */
public class DeviceSpecificView extends View
{
    public DeviceSpecificView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DeviceSpecific createDeviceSpecific()
    {
        return new DeviceSpecific();
    }
}
