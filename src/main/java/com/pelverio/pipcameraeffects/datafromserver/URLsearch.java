/*
 * Fetches string lists from ASMX SOAP web services using ksoap2. Each public method builds a
 * request named after a remote operation, adds any named parameters, wraps it in a SOAP 1.1
 * envelope, posts it over HTTP and flattens the response's child properties into a String array
 * through toString. The methods share only the static permit-all thread policy, which each
 * installs before doing network work. They are otherwise independent and can be called in any
 * order. Most failures come back as an empty array, within the limits of each method's catch
 * clauses.
 */
package com.pelverio.pipcameraeffects.datafromserver;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class URLsearch {
    /**
     * Installing this shared permit-all policy lets the blocking HTTP call below run on whichever
     * thread invokes these methods, including the main thread, without StrictMode flagging it.
     */
    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
            permitAll().build();

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String[] get_url_as_asked() {
        // The policy is installed on every call because StrictMode policies apply per thread, and
        // the calling thread may differ from call to call.
        StrictMode.setThreadPolicy(policy);
        String SOAP_ACTIONname = "ns_wallpapersappbynamephoto/get_url_as_asked";
        String METHOD_NAMEname = "get_url_as_asked";
        String NAMESPACE = "ns_wallpapersappbynamephoto";
        String URL = "http://www.pipserver.example/wallpapersappbyname/ws_wallpapersappbynamephoto.asmx?WSDL";


        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        // The .NET ASMX endpoint needs this flag so that ksoap2 serializes the request in the form
        // that service parses.
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            // Transport and parse errors are only printed. Execution still reaches getResponse,
            // which then reads whatever the envelope holds after the failed call.
            androidHttpTransport.call(SOAP_ACTIONname, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // The array starts empty so the SoapFault branch can return it directly. For a response
        // with three properties, the loop replaces it with a String[3].
        String[] results = new String[0];
        try {
            // getResponse throws SoapFault when the server answers with a fault. The cast assumes
            // the result is a complex object whose properties are the list items.
            SoapObject result = (SoapObject) envelope.getResponse();
            results = new String[result.getPropertyCount()];
            for (int i = 0; i < result.getPropertyCount(); i++) {
                // Each property is converted with toString, so primitive values come back as their
                // text form.
                results[i] = result.getProperty(i).toString();
            }
        } catch (SoapFault e) {
            return results;
        } catch (NullPointerException ex) {
            Log.e("main", "null pointer " + ex);
            results = new String[0];
        }
        return results;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String[] get_url_as_asked(String category, String subCategory, int pos) {
        StrictMode.setThreadPolicy(policy);
        String SOAP_ACTIONname = "ns_pipcameraeffect/get_url_as_asked";
        String METHOD_NAMEname = "get_url_as_asked";
        String NAMESPACE = "ns_pipcameraeffect";
        String URL = "http://www.pipserver.example/ws_pipcameraeffect.asmx?WSDL";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Parameter names must match the remote operation's argument names exactly, because the
        // service binds them by name.
        PropertyInfo picategory = new PropertyInfo();
        picategory.setName("category");
        picategory.setValue(category);
        request.addProperty(picategory);

        PropertyInfo pisubcategory = new PropertyInfo();
        pisubcategory.setName("subcategory");
        pisubcategory.setValue(subCategory);
        request.addProperty(pisubcategory);

        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTIONname, envelope);

        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        String results[];
        try {
            SoapObject result = (SoapObject) envelope.getResponse();
            results = new String[result.getPropertyCount()];
            for (int i = 0; i < result.getPropertyCount(); i++) {
                results[i] = result.getProperty(i).toString();
            }
        } catch (SoapFault e) {
            results = new String[0];
        } catch (Exception e) {
            results = new String[0];
        }
        return results;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String[] get_notification_url_as_asked(String category) {
        StrictMode.setThreadPolicy(policy);
        // Calls the notification operation on the same service as the three-argument lookup,
        // passing only the category.
        String SOAP_ACTIONname = "ns_pipcameraeffect/get_url_at_notification_android";
        String METHOD_NAMEname = "get_url_at_notification_android";
        String NAMESPACE = "ns_pipcameraeffect";
        String URL = "http://www.pipserver.example/ws_pipcameraeffect.asmx?WSDL";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        PropertyInfo picategory = new PropertyInfo();
        picategory.setName("category");
        picategory.setValue(category);
        request.addProperty(picategory);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

        try {
            androidHttpTransport.call(SOAP_ACTIONname, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        String results[];
        try {
            SoapObject result = (SoapObject) envelope.getResponse();

            results = new String[result.getPropertyCount()];
            for (int i = 0; i < result.getPropertyCount(); i++) {
                results[i] = result.getProperty(i).toString();
            }
        } catch (SoapFault e) {
            results = new String[0];
        } catch (Exception ex) {
            results = new String[0];
        }
        return results;
    }

    public String[] get_subcategory_namelist() {
        StrictMode.setThreadPolicy(policy);
        String SOAP_ACTIONname = "ns_wallpapersappbyname/get_category_by_appname";
        String METHOD_NAMEname = "get_category_by_appname";
        String NAMESPACE = "ns_wallpapersappbyname";
        String URL = "http://www.pipserver.example/wallpapersappbyname/ws_wallpapersappbyname.asmx?WSDL";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        PropertyInfo piappname = new PropertyInfo();
        piappname.setName("appname");
        // The appname value is fixed in code rather than passed in, so every call requests the
        // same category list.
        piappname.setValue("starlight");
        request.addProperty(piappname);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
        try {
            androidHttpTransport.call(SOAP_ACTIONname, envelope);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        String results[];
        try {
            SoapObject result = (SoapObject) envelope.getResponse();

            results = new String[result.getPropertyCount()];
            for (int i = 0; i < result.getPropertyCount(); i++) {
                results[i] = result.getProperty(i).toString();
            }

        } catch (SoapFault e) {
            results = new String[0];
        } catch (NullPointerException e) {
            results = new String[0];
        }
        return results;
    }

}
