package androidx.recyclerview.widget;

public class RecyclerView extends android.view.ViewGroup { public RecyclerView(android.content.Context c){super(c);} protected void onLayout(boolean a,int b,int c,int d,int e){} }
