// Stand-in for i-jetty's org.mortbay.ijetty.deployer.AndroidContextDeployer (i-jetty is served by
// no registry). It hands on to Jetty 7's own ContextDeployer, which deploys the context XML files
// of the contexts directory and gives each context the deployer's attributes.
package org.mortbay.ijetty.deployer;

import org.eclipse.jetty.deploy.ContextDeployer;

@SuppressWarnings("deprecation")
public class AndroidContextDeployer extends ContextDeployer {
}
