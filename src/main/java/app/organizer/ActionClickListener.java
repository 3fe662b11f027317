package app.organizer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Mode 1: shares the assistant invitation (event title and assistant code link) to a messaging app.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Context context;
    public final String title;
    public final String assistantCode;
    public final int mode;

    public ActionClickListener(Context context, String title, String assistantCode, int mode) {
        this.context = context;
        this.title = title;
        this.assistantCode = assistantCode;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        String text = title + "\n"
                + "https://tickets.example/main/appli/launch?acode=" + assistantCode + "&t=a";
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
