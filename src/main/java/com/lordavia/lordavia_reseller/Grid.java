/*
 * Builds a full-screen data table at runtime and installs it as the activity's content, replacing
 * whatever was shown. The constructor fills in default sizes and style resources, the public
 * setters can change them, and create reads them while it builds the view tree. That tree is a
 * Back button above a horizontally scrolling area, which holds a fixed header row over a
 * vertically scrolling body table. create hands the rows to showData, which makes one table row
 * per data list and gives each header cell its column's width so the two tables line up. The Back
 * button restores activity_main and shows a Recharge_Activity fragment.
 */
package com.lordavia.lordavia_reseller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class Grid {

	/**
	 * Context used for every view built here and for resources and system services. The
	 * constructor and create both set it; create casts it to Activity, and the Back handler casts
	 * it to FragmentActivity.
	 */
	private Context con;
	String touch;
	private int height;
	private int width;
	private int rowStyle;
	private int borderStyle;
	private int headingStyle;
	private String topText;
	private String bottomText;
	private int textStyle;
	private int left;
	private int right;
	private int top;
	private int bottom;
	private int textSize;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int bodyTextStyle;
	private int cellShape;
	private int headerTextStyle;

	private TableRow[] tableRow;
	private TextView[] col;
	private String buttonText;
	private int submitButtonGravity;
	private int cancelButtonGravity;
	
	private boolean isData = false;
	/**
	 * One fragment instance is made with the grid and reused by every Back click.
	 */
	Recharge_Activity rechargeActivity = new Recharge_Activity();

	/**
	 * con is assigned first because getScreenHeight and convertInPx read it. The default height is
	 * the screen height in pixels less 130 dp; for example, a 1920 px screen at density 2 gives
	 * 1920 - 260 = 1660 px. Margins default to 5, 20, 0, 5 and cell padding to 5, 0, 10, 5 (left,
	 * top, right, bottom).
	 */
	public Grid(Context con) {
		this.con = con;
		setGridHeight((getScreenHeight() - (convertInPx(130))));
		setTextSize(20);
		this.left = 5;
		this.right = 0;
		this.top = 20;
		this.bottom = 5;
		this.paddingLeft = 5;
		this.paddingRight = 10;
		this.paddingTop = 0;
		this.paddingBottom = 5;

		setBodyTextStyle(R.style.BodyText);
		setHeaderTextStyle(R.style.HeaderText);

		setCellShape(R.drawable.cell_shape);
		setRowStyle(R.style.BodyRow);
		setBorderStyle(R.drawable.border);
		setHeadingStyle(R.drawable.grid_title);
	}

	/**
	 * Each data list is one row, and header, colsWidth and every row are indexed by the same
	 * column number. So header and colsWidth need at least as many entries as data[0] has.
	 */
	public void create(Context con, String header[],ArrayList<String>[] data, int[] colsWidth,boolean isButtonRequired, boolean isCheckBoxRequired) {
		 
		LayoutInflater inflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_account_statement_,null);
		this.con = con;
		
		int headerLength= header.length;
		
		LinearLayout linearMain = new LinearLayout(con);
		HorizontalScrollView hScroll = new HorizontalScrollView(con);
		LinearLayout innerLinear = new LinearLayout(con);
		TableLayout tableHeading = new TableLayout(con);
		ScrollView scroll = new ScrollView(con);
		TableLayout table = new TableLayout(con);
		Button backButton = new Button(con);

		TableRow heading = new TableRow(con);
		heading.setBackgroundResource(this.getHeadingStyle());

		System.out.println("COLOUMS  di length : "+headerLength);
		TextView[] headerViews = new TextView[headerLength];
		for (int i = 0; i < header.length; i++) {
			headerViews[i] = new TextView(con);
			headerViews[i].setText(header[i]);
		}

		TableLayout.LayoutParams scrollParams = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The horizontal scroller gets the fixed grid height instead of MATCH_PARENT, and its
		// margins come from the defaults or from setMargins.
		scrollParams.height = getGridHeight();

		scrollParams.setMargins(this.left, this.top, this.right, this.bottom);

		hScroll.setLayoutParams(scrollParams);

		((Activity) con).setContentView(linearMain);

		// Both layouts stack vertically: the Back button sits above the scroller, and inside the
		// scroller the header table sits above the body's ScrollView.
		linearMain.setOrientation(LinearLayout.VERTICAL);
		innerLinear.setOrientation(LinearLayout.VERTICAL);
		
		backButton.setText("Back");
		backButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearMain.addView(backButton);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				System.out.println("back button cliked");
				// the grid took the whole screen: bring back the main screen's frame
				((Activity) con).setContentView(R.layout.activity_main);
				// content_frame exists only after activity_main was set on the line above, so the
				// order of these calls matters. The cast needs the Context passed to create to be
				// a FragmentActivity.
				FragmentTransaction ft = ((FragmentActivity) con).getSupportFragmentManager().beginTransaction();
				   ft.replace(R.id.content_frame,
						   rechargeActivity);
				   ft.commit();
				
				
			}		 
		});
			 
		// The header table sits outside the vertical ScrollView but inside the
		// HorizontalScrollView, so it stays put when rows scroll up and down and moves with them
		// sideways.
		linearMain.addView(hScroll);

		hScroll.addView(innerLinear);

		innerLinear.addView(tableHeading);
		innerLinear.addView(scroll);

		scroll.addView(table);

		for (int j = 0; j < headerLength; j++) {

			heading.addView(headerViews[j]);
		}

		tableHeading.addView(heading);
		// isData is true only if showData finished without an exception. Any exception is caught
		// here and the header row is removed, for example an empty data array (data[0] throws) or
		// a row with more columns than header entries. Body rows added before the failure stay in
		// the table.
		try {
			this.isData=true;
			showData(linearMain,data,colsWidth,table,headerViews, isButtonRequired, isCheckBoxRequired);
		} catch (Exception e) {
			this.isData=false;
			tableHeading.removeAllViews();
		}
	}
	
	
	/**
	 * The column count comes from the first row only, so every later row must have at least as
	 * many entries. Each cell gets the border background, the padding fields, textSize and its
	 * column's width from colsWidth. Each header cell gets the same border, padding, size and
	 * width, so header and body columns match.
	 */
	private void showData(LinearLayout linearMain,ArrayList<String>[] data, int[] colsWidth,TableLayout table,TextView[] headerViews, boolean isButtonRequired, boolean isCheckBoxRequired){
		
		try {
			int colsSize = data[0].size();
			int rowSize = data.length;
			
			Log.d("","Cols "+ colsSize);
			Log.d("","Rows "+ rowSize);
			
			// One slot per row, not per cell: cols[i] is reassigned for each column. After the
			// loop each slot holds that row's last cell, and that is what getCol returns.
			TextView[] cols = new TextView[rowSize];
			CheckBox[] boxs= new CheckBox[rowSize];
			Button[] buttons = new Button[rowSize];

			TableRow[] tr = new TableRow[rowSize];
			for (int i = 0; i < rowSize; i++) {
				
				tr[i] = new TableRow(con);
				tr[i].setBackgroundResource(getCellShape());
				
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);

				tr[i].setLayoutParams(params);
				// Row ids are row indexes and cell ids are column indexes, so ids repeat across
				// rows.
				tr[i].setId(i);
				for (int f = 0; f < colsSize; f++) {
				
					cols[i] = new TextView(con);
					cols[i].setId(f);
					cols[i].setBackgroundResource(getBorderStyle());
					cols[i].setPadding(paddingLeft, paddingTop, paddingRight,
							paddingBottom);		
				
					cols[i].setTextSize(this.getTextSize());
					// Cells reading "View" or "Touch Here" after trimming are shown in blue. The
					// text appearance is applied before the color because a later
					// setTextAppearance would replace the color.
					if(data[i].get(f).trim().equals("View") || data[i].get(f).trim().equals("Touch Here")){
						cols[i].setTextAppearance(con, this.getBodyTextStyle());
						
						cols[i].setTextColor(con.getResources().getColor(R.color.Blue));
					}else{
						
						cols[i].setTextAppearance(con, this.getBodyTextStyle());						
					}
					cols[i].setText("" + data[i].get(f));
					cols[i].setWidth(colsWidth[f]);
					
					tr[i].addView(cols[i]);
					// The header cells are styled again on every row with the same values, so the
					// result is the same as styling them once.
					headerViews[f].setBackgroundResource(getBorderStyle());
					headerViews[f].setPadding(paddingLeft, paddingTop,
							paddingRight, paddingBottom);

					headerViews[f].setTextSize(this.getTextSize());
					headerViews[f].setWidth(colsWidth[f]);
					headerViews[f].setTextAppearance(con, this.getHeaderTextStyle());

					// Stores the arrays for getTableRow and getCol; the same arrays are stored on
					// each pass.
					setTableRow(tr);
					setCol(cols);
				
				}// end of cols
				table.addView(tr[i]);
				
				
			}
		} catch (Resources.NotFoundException e) {
			
			e.printStackTrace();
		}
		
	}

	private int getHeadingStyle() {

		return headingStyle;
	}

	public void setHeadingStyle(int headingStyle) {
		this.headingStyle = headingStyle;
	}

	public void setGridHeight(int height) {
		this.height = height;
	}

	public int getGridHeight() {
		return this.height;
	}

	public void setGridWidth() {

	}

	private int getGridWidth() {
		return this.width;
	}

	public void setRowStyle(int mRowStyle) {
		this.rowStyle = mRowStyle;
	}

	private int getRowStyle() {
		return this.rowStyle;
	}

	public void setBorderStyle(int mBorderStyle) {
		this.borderStyle = mBorderStyle;
	}

	private int getBorderStyle() {
		return this.borderStyle;
	}

	public void setTextStyle(int mTextStyle) {
		this.textStyle = mTextStyle;
	}

	private int getTextStyle() {
		return this.textStyle;
	}

	public void setBottomText(String mText) {
		this.bottomText = mText;
	}

	private String getBottomText() {
		return this.bottomText;
	}

	public void setTopText(String mText) {
		this.topText = mText;
	}

	private String getTopText() {
		return this.topText;
	}

	/**
	 * These values reach the horizontal scroller's layout params inside create, so they must be
	 * set before create is called.
	 */
	public void setMargins(int left, int top, int right, int bottom) {

		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;

	}

	/**
	 * Padding is applied to every body and header cell in showData, so it must be set before
	 * create.
	 */
	public void setPadding(int left, int top, int right, int bottom) {

		this.paddingLeft = left;
		this.paddingRight = right;
		this.paddingTop = top;
		this.paddingBottom = bottom;

	}

	public void setCellShape(int cellShape) {
		this.cellShape = cellShape;
	}

	private int getCellShape() {

		return this.cellShape;
	}

	public void setBodyTextStyle(int bodyTextStyle) {

		this.bodyTextStyle = bodyTextStyle;
	}

	private int getBodyTextStyle() {

		return this.bodyTextStyle;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	private int getHeaderTextStyle() {
		return headerTextStyle;
	}

	public void setHeaderTextStyle(int headerTextStyle) {
		this.headerTextStyle = headerTextStyle;
	}

	public TextView[] getCol() {
		return col;
	}

	public void setCol(TextView[] col) {
		this.col = col;
	}

	public TableRow[] getTableRow() {
		return tableRow;
	}

	private void setTableRow(TableRow[] tableRow) {
		this.tableRow = tableRow;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public int getSubmitButtonGravity() {
		return submitButtonGravity;
	}

	public void setSubmitButtonGravity(int submitButtonGravity) {
		this.submitButtonGravity = submitButtonGravity;
	}

	public int getCancelButtonGravity() {
		return cancelButtonGravity;
	}

	public void setCancelButtonGravity(int cancelButtonGravity) {
		this.cancelButtonGravity = cancelButtonGravity;
	}
	
	/**
	 * Estimates a width as one font size per character, taken as dp and converted to pixels. For
	 * example, "Amount" at size 20 gives 6 × 20 = 120 dp, which is 180 px at density 1.5.
	 */
	public int getStringWidthInPx(String str, int fontSize){
		Paint p=new Paint();
		p.setTextSize(fontSize);
		int width=str.length()*fontSize;
		Resources r = con.getResources();
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, width, r.getDisplayMetrics());
	}
	
	/**
	 * applyDimension multiplies by the display density and the cast drops the fraction. For
	 * example, 130 dp at density 1.5 is 195 px, and 15 dp at 1.5 is 22.5, truncated to 22.
	 */
	public int convertInPx(int sizeInDp){
		Resources r = con.getResources();
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, sizeInDp, r.getDisplayMetrics());
		
	}
	
	/**
	 * Only a strictly longer entry replaces the current best, so among entries of equal length the
	 * first wins. An empty list, or one holding only empty strings, returns "".
	 */
	public String getLongestWord(ArrayList<String> list){
		String longest_word = "";
		
		int maxLength = 0;
		
		for ( int i = 0; i <=list.size() - 1; i++ ) {
		    
		    if ( list.get(i).length() > maxLength ) {
		        maxLength = list.get(i).length();
		        longest_word = list.get(i);
		    }
		}
		
		return longest_word;
	}
	
	/**
	 * Reads the default display's height in pixels through the WindowManager of con; the
	 * constructor subtracts 130 dp from it.
	 */
	public int getScreenHeight(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE); 

		wm.getDefaultDisplay().getMetrics(displayMetrics);

		return displayMetrics.heightPixels;
		
	}
	
	public int getScreenWidth(){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE); 

		wm.getDefaultDisplay().getMetrics(displayMetrics);

		return displayMetrics.widthPixels;
	}
}
