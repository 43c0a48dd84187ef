// Stand-in for i-jetty's org.mortbay.ijetty.webapp.AndroidWebInfConfiguration (i-jetty is served
// by no registry). It hands on to Jetty 7's own WebInfConfiguration; the webapp's class loader is
// a child of the app's own (the thread context loader), so the servlets come from the app.
package org.mortbay.ijetty.webapp;

import org.eclipse.jetty.webapp.WebInfConfiguration;

public class AndroidWebInfConfiguration extends WebInfConfiguration {
}
