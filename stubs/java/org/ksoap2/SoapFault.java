// Stand-in for the ksoap2-android library (org.ksoap2.SoapFault): a soap:Fault answer as an IOException
// whose message is the fault's faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
