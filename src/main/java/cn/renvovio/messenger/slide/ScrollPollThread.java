/*
 * Thread that reads the url field afresh on every pass and requests each new value once, then
 * posts an empty message to the layout's handler. The fields are not set by a constructor, so url
 * and scrollLayout must be assigned before start.
 */
package cn.renvovio.messenger.slide;

import android.os.Message;

import cn.renvovio.messenger.util.HttpHelper;
import cn.renvovio.messenger.util.Logger2;

class ScrollPollThread extends Thread {

    String url;
    String lastUrl;
    ImageScrollLayout  scrollLayout;

    @Override
    public void run()
    {
    	super.run();
       
            // Requests each new url until it ends with "end" while the first screen is shown
            do
            {
                // lastUrl starts as null, so the first url is always requested; after that a URL
                // is requested again only once the field changes.
                if(!url.equals(lastUrl))
                {   
                    HttpHelper.request(url);
                    lastUrl = url;
                    Message message = scrollLayout.handler.obtainMessage();
                    
                    Logger2.info("ImageScrollLayout","URL-----"+url);
                    
                    scrollLayout.handler.sendMessage(message);
                }

            } while(!url.endsWith("end") || scrollLayout.getCurrentScreen()!=0);
      
     
    }

	
}
