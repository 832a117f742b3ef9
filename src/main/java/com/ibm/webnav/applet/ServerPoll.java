package com.ibm.webnav.applet;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import netscape.javascript.JSObject;

/**
 * This applet polls the server and asks the page to refresh when the server says so
 *
 */
public class ServerPoll extends Applet {

	private static final String COPYRIGHT  =
      "(C)Copyright Example Corp. 2000, 2004";

    /**
     * Milliseconds. A missing RefreshInterval parameter makes Long.parseLong throw in init().
     */
    long RefreshInterval; // time to wait between polling
    /**
     * Volatile so that a stop() called on another thread is seen by the loop in start().
     */
    volatile boolean runRefresh; // signals that the applet can run or not
    String clientID;      // client id for this session to send to the server
    String serverMessage; // Message to be sent back to the server in soap
    URL serverURL;       // the URL to send the SOAP to

    public void init() {

    // Get Applet Parameters from HTML parameter
    RefreshInterval = Long.parseLong(getParameter("RefreshInterval"));
    clientID = getParameter("ClientID");
    if(null != clientID)
      runRefresh = true;
    // Polls are posted back to the URL of the page that holds the applet.
    serverURL = getDocumentBase();
    serverMessage = "<?xml version='1.0'?>\n" + 
      "<SOAP-ENV:Envelope SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns=\"\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tns=\"testNamespace\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n" + 
      "<SOAP-ENV:Body>\n" + 
      "<mswsb:refreshPage xmlns:mswsb=\"ServerPoll\" xmlns=\"\">\n" + 
      "<clientID xsi:type=\"xsd:String\" xmlns=\"\">" + clientID + "</clientID>\n" + 
      "</mswsb:refreshPage></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

	public void start() {
    super.start();
    // Set before the loop so that stop() ends it after the current sleep or request.
    runRefresh = true;
    while(runRefresh) {
      BufferedInputStream input;
      URLConnection serverConnection;
      OutputStream output;
      String xmlResponse;
  
      try {
        // The first request is sent only after one full interval.
        Thread.sleep(RefreshInterval); // wait for the polling interval
        
        serverConnection = serverURL.openConnection();
        serverConnection.setDoInput(true);
        serverConnection.setDoOutput(true);
        serverConnection.setRequestProperty("Content-Type", "text/xml");
        serverConnection.setRequestProperty("Content-Length", Integer.toString(serverMessage.length()));
        // Writing a body makes an HTTP connection send a POST. The body must be written before the
        // response is read.
        output = new DataOutputStream(serverConnection.getOutputStream());
        output.write(serverMessage.getBytes());
        output.flush();
        output.close();
        
        input = new BufferedInputStream(serverConnection.getInputStream());
        xmlResponse = new String(input.readAllBytes());
        input.close();
        serverConnection = null; // drop this connection
        
        // we need to search the response for a true or false
        // first find the end of the element
        int endLocation = xmlResponse.indexOf("</refreshPageResult");
        // next find the start of the element, from the end
        int startLocation = xmlResponse.lastIndexOf(">", endLocation)+1;
        if((startLocation == -1) || (endLocation == -1)) {
          continue; // no result element, poll again
        }
        // A refresh happens only when the result text is exactly "true". The runRefresh check
        // means a stop() during the request suppresses it.
        if((xmlResponse.substring(startLocation, endLocation).equals("true"))
            && runRefresh) {
          JSObject win = JSObject.getWindow(this);
          win.eval("refreshPage('"+xmlResponse.substring(startLocation, endLocation)+"')");
          runRefresh = false; // turn off the refresh loop
        }
        else {
          // Any other result keeps polling while runRefresh is set.
          if(runRefresh) continue; 
        } 
      }
      catch(InterruptedException e) {
        // someone interrupted our sleep, we want to be done
        runRefresh = false;
      }
      catch(IOException e) {
        e.printStackTrace();
      }
      // Reached after a refresh, an interrupt, an IOException or a stop, so any of these ends
      // polling.
      break; // stop polling
    } // end WHILE
     
	}


  /**
   * This method will turn the applet off from running
   *
   */
   public void stop() {
     runRefresh = false;
   }


}
