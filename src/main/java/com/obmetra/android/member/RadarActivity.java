/*
 * Shows a demonstration radar chart: a custom view draws a red hexagon with grey spokes, then a
 * second set of spokes and a red polygon whose corners sit on rings picked per spoke by
 * vertexOrder. The point grid is computed once at construction, and each draw asks for another, so
 * the view keeps redrawing.
 */
package com.obmetra.android.member;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.obmetra.android.framework.OrmLiteActivity;

import java.lang.reflect.Array;

public class RadarActivity extends OrmLiteActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(new RadarView(this));		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	static private class RadarView extends View{
		PointF [][] points;
		int sideCount = 6;
		int ringCount = 5;
		float radius = 100;
		/**
		 * Ring index for each spoke's polygon corner, one entry per side; for example, entry 3 is
		 * 0, so spoke 3's corner sits on the innermost ring.
		 */
		int [] vertexOrder= {1,1,2,0,2,4};
		PointF center = new PointF(250, 450);
		private Paint[] paints;
		private boolean[] filled;
		
		public RadarView(Context context) {
			super(context);
			Path triPath = new Path();
			paints = new Paint[4];
			filled = new boolean[paints.length];
			paints[0] = new Paint();
			paints[0].setAntiAlias(true);
			paints[0].setStyle(Paint.Style.FILL);
			paints[0].setColor(0x88FF0000);
			filled[0] = false;
			paints[1] = new Paint(paints[0]);
			paints[1].setColor(0x8800FF00);
			filled[1] = true;
			paints[2] = new Paint(paints[0]);
			paints[2].setStyle(Paint.Style.STROKE);
			paints[2].setStrokeWidth(4);
			paints[2].setColor(0x880000FF);
			filled[2] = false;
			paints[3] = new Paint(paints[2]);
			paints[3].setColor(0x88888888);
			filled[3] = true;
			buildPoints();
		}
		
		/**
		 * Angle 0 points straight up and grows clockwise, since y is negated for screen
		 * coordinates. For example, with 6 sides and r = 100, i = 1 gives a 60-degree angle, so
		 * the point is about (cx + 86.6, cy - 50).
		 */
		PointF polarPoint (PointF center, float r, int sideCount, int i)
		{
			PointF p = new PointF();
			double angle = i * ( 2 * Math.PI /  sideCount);
			float x = (float)(r * Math.sin(angle)) + center.x;
			float y = (float)(-r * Math.cos(angle)) + center.y;
			p.set(x, y);
			String.format("coordinate i = %d, x = %f, y = %f\n", i, x, y);
			return p;
		}
		
		/**
		 * Fills points[ring][spoke], with ring j at radius (j+1)/ringCount of the full radius: 20,
		 * 40, 60, 80 and 100 for the defaults.
		 */
		public void buildPoints()
		{
			points = (PointF[][])Array.newInstance(PointF.class, ringCount,  sideCount);
			for (int j =0; j < ringCount; j++){
				float scaledRadius = radius * ((float)(j + 1) / ringCount);
				for (int i = 0; i < sideCount; i++){	
					PointF p= polarPoint (center,  scaledRadius, sideCount, i);
					points[j][i] = p;
				}
			}
		}
		
		
		
		
		
		protected void drawOutline(Canvas canvas)
		{
			canvas.drawColor(0xFFFFFFFF);
			PointF o = new PointF(250 , 250);
	        
			Path mPath = new Path();
	        PointF pts[] = new PointF[6];
			for (int i = 0 ; i < 6 ; i++){
	        	PointF p = polarPoint (o, 100,6,i);
	        	canvas.drawLine(o.x,  o.y, p.x, p.y,  paints[3]);
	        	if (i == 0)
	        		mPath.moveTo(p.x, p.y);
	        	else
	        		mPath.lineTo(p.x, p.y);
	        	pts[i] = p;
	        }
	    	mPath.close();		
			canvas.drawPath(mPath, paints[0]);
			// Asking for a redraw from within drawing keeps the view redrawing continuously.
			invalidate();
	        
		}
		protected void drawShape(Canvas canvas)
		{
						
	        for (int j =0; j < ringCount; j++){
	        	for (int i = 0 ;i < sideCount; i++){
	        	PointF p = points[j][i];
	        	canvas.drawLine(center.x, center.y, p.x, p.y, paints[3]);
	        	}
	        }
			Path mPath = new Path();
	        for (int i = 0 ; i < sideCount; i++){
	        	// Each corner is taken from the ring that vertexOrder names for that spoke, so
	        	// vertexOrder needs at least sideCount entries, each below ringCount.
	        	PointF p = points[vertexOrder[i]][i];
	        	if (i == 0)
	        		mPath.moveTo(p.x, p.y);
	        	else
	        		mPath.lineTo(p.x, p.y);
			}
			mPath.close();		
			canvas.drawPath(mPath, paints[0]);
		}
	 
		@Override
		protected void onDraw(Canvas canvas) {
        
			drawOutline(canvas);
	        drawShape(canvas);
	        invalidate();
		}
	}
}
