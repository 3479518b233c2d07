/*
 * Keeps the last license result and the time it arrived in a private preferences file, read and
 * written through a PreferenceStore built with the DeviceSecret. The constructor restores both
 * values. setLicenseResponse records a new result and commits it. isAccessAllowed decides from the
 * in-memory result only.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class LicenseStore
  implements LicensePolicy
{
  private ErrorType response;
  private PreferenceStore prefs;
  long lastResponseTime = 0;
  
  public LicenseStore(Context paramContext, DeviceSecret paramDeviceSecret)
  {
    int mode = 0;
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("eir.dialer.micro.epf", mode);
    prefs = new PreferenceStore(localSharedPreferences, paramDeviceSecret);
    String localObject = prefs.get("lr", ErrorType.UNDETERMINED.toString());
    response = ErrorType.valueOf(localObject);
    localObject = prefs.get("lrt", "0");
    try
    {
      Long tempLong = Long.valueOf(localObject);
      lastResponseTime = tempLong.longValue();
    }
    catch (Exception localException)
    {
      // A stored time that cannot be parsed as a long falls back to 0.
      lastResponseTime = 0;
    }
  }
  
  @Override
  public final void setLicenseResponse(ErrorType paramPolicyResponse)
  {
    response = paramPolicyResponse;
    // UNDETERMINED changes only the in-memory result. The time and preferences stay as they were,
    // so a new instance restores the previous stored result.
    if (response != ErrorType.UNDETERMINED)
    {
      long currentTime = System.currentTimeMillis();
      lastResponseTime = currentTime;
      prefs.put("lr", paramPolicyResponse.toString());
      String tempObject = Long.toString(lastResponseTime);
      prefs.put("lrt", tempObject);
      PreferenceStore tempWriter = prefs;
      // Commit pending edits once, then drop the editor
      if (tempWriter.editor != null)
      {
        tempWriter.editor.commit();
        tempWriter.editor = null;
      }
    }
  }
  
  @Override
  public final boolean isAccessAllowed()
  {
    // Access is granted for LICENSED and UNDETERMINED. NOT_LICENSED and every other value deny it.
    boolean localBoolean = true;
    if (response != ErrorType.LICENSED)
    {
      if (response == ErrorType.NOT_LICENSED) {
        localBoolean = false;
      } else if (response != ErrorType.UNDETERMINED) {
        localBoolean = false;
      }
    }
    return localBoolean;
  }
}
