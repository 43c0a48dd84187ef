// Stand-in for i-jetty's org.mortbay.ijetty.deployer.AndroidWebAppDeployer (i-jetty is served by
// no registry). It hands on to Jetty 7's own WebAppDeployer, which deploys each folder of the
// webapps directory ("root" at "/") and gives every webapp the deployer's attributes
// (org.mortbay.ijetty.context, org.mortbay.ijetty.contentResolver).
package org.mortbay.ijetty.deployer;

import org.eclipse.jetty.deploy.WebAppDeployer;

@SuppressWarnings("deprecation")
public class AndroidWebAppDeployer extends WebAppDeployer {
}
