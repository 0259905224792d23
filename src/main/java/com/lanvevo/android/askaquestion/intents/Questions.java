/*
 * List screen that fills list with ten identical entries and shows them through LoadListView. Each
 * row displays the same fixed paragraph rather than its entry. Back returns to the List activity
 * and finishes this one.
 */
package com.lanvevo.android.askaquestion.intents;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvevo.android.askaquestion.List;
import com.lanvevo.android.askaquestion.R;

import java.util.ArrayList;

public class Questions extends ListActivity{
	ArrayList<String> list=new ArrayList<String>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questions);
		
		// The ten entries set how many rows the adapter reports; their text is never displayed.
		for(int i=0;i<10;i++){
			list.add("asdasdas");
		}
		setListAdapter(new LoadListView(this));
	}
	
	/**
	 * Back opens List and finishes this activity before the key reaches the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackButton();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackButton()
    {
    	Intent intent=new Intent(this,List.class);
        startActivity(intent);
        finish();
    }
    
    class LoadListView extends ArrayAdapter<Object>{
    	Activity contextActivity;
    	
    	LoadListView(Activity context){
    		// toArray hands the adapter a new array, so later changes to list don't reach it.
    		super(context,R.layout.listboxview,list.toArray());
    		contextActivity=context;
    	}
    	
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		View listViewRow;
    		// Every call inflates a new row and ignores convertView, so rows are never recycled.
    		listViewRow=contextActivity.getLayoutInflater().inflate(R.layout.listboxview, null);
    		TextView text=(TextView)listViewRow.findViewById(R.id.textView1);
    		// Each row gets this same text, whatever its position.
    		text.setText("This month's newsletter highlights the latest announcements from AWS and our Solution Providers, new technical resources, and upcoming events. Amazon VPC has announced several features to help customers launch AWS resources in a customized virtual network and utilize dedicated instances. CloudFormation has added support for Amazon Route53 and CloudFront, making it even easier to use these services. Amazon EC2 has added support for Windows Server 2008 R2 and SQL Server Standard 2008 R2. And, following on our March announcement of a new AWS Region in Tokyo, we have added another Availability Zone and will be holding 11 user group events across Japan in April. To further expand your knowledge of the cloud, register for an upcoming webinar and learn more about High Scale Computing, Dev and Test, or Evaluating Storage Options on AWS.");
    		return listViewRow;
		}
    }
}
