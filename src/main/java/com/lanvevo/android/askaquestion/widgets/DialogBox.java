/*
 * Dialog that shows a list of views stacked vertically inside a scrolling table, built from the
 * dialog_box layout. The three-argument constructor lays the views out at once. With the
 * one-argument constructor, setViews and setDirection must be called before callDialogBox, since
 * initDialog reads both fields and throws NullPointerException on a null direction or list.
 */
package com.lanvevo.android.askaquestion.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lanvevo.android.askaquestion.R;
import com.lanvevo.android.askaquestion.enums.Direction;

import java.util.List;

public class DialogBox extends Dialog {	
	
	ScrollView scrollView;
	List<View> views;
	Direction direction;
	LinearLayout linearLayout;
	TableLayout tableLayout;
	TableRow tableRow;
	Context context;
	
	public List<View> getViews() {
		return views;
	}
	public void setViews(List<View> views) {
		this.views = views;
	}
	public Direction getDirection() {
		return direction;
	}
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	public DialogBox(Context context) {
		super(context);
		this.context=context;
	}
	
	public void callDialogBox()
	{
	
			initDialog(context,direction);
	}
	
	public DialogBox(Context context,List<View> views,Direction direction) {
		super(context);
		this.views=views;
		this.direction=direction;
		this.context=context;
		initDialog(this.context,this.direction);
	}

	private void initDialog(Context context,Direction direction)
	{
		setContentView(R.layout.dialog_box);
		linearLayout=(LinearLayout) findViewById(R.id.dialogLinearLayout);
		scrollView=(ScrollView) findViewById(R.id.dialogScrollView);
		tableLayout=new TableLayout(context);
		// Only VERTICAL is laid out; any other direction leaves the scroll view empty.
		if(direction.equals(Direction.VERTICAL))
		{
			for(View view:views){
				// Each view gets its own row, so the views appear one per row in list order.
				tableRow=new TableRow(context);
				tableRow.addView(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				tableRow.setGravity(8);
				tableLayout.addView(tableRow,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			}
			scrollView.addView(tableLayout);	
			
		}	
	}
}
