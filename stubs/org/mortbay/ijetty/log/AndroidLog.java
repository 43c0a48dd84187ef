// Stand-in for i-jetty's org.mortbay.ijetty.log.AndroidLog (i-jetty is served by no registry).
// It hands on to Jetty 7's own logger, StdErrLog.
package org.mortbay.ijetty.log;

import org.eclipse.jetty.util.log.StdErrLog;

public class AndroidLog extends StdErrLog {
}
