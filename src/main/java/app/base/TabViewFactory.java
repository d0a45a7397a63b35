package app.base;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

// supplies an empty view as the content of each tab
public class TabViewFactory implements TabHost.TabContentFactory {
   public Context context = null;
   
   public TabViewFactory(Context ctx) {
      super();
      context = ctx;
   }
   
   @Override
   public View createTabContent(String tag) {
       // Every tab gets a new blank view, whatever its tag.
       return new View(context);
   }

}
