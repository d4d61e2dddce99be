/*
 * Draws a chart of six horizontal grid lines labelled 100 down to 0 and a smooth curve through a
 * list of points. The constructors set up paints and dp-based sizes once; onDraw recomputes the
 * grid spacing from the current height on each pass and calls drawCurve when points exist. Points
 * are canvas pixel coordinates drawn as given, not scaled to the labels, and setTemperPoint only
 * stores the list, so a caller must invalidate to see new points.
 */
package com.dalvebex.teacher.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表绘制
 */
public class CoordinateView extends View {
    //文本画笔
    private Paint textPaint;
    //文本颜色设置
    private Paint tempTextPaint;
    //折线画笔
    private Paint linePaint;
    private int originOffset;
    private int bottomOffset;
    private int gapSmall;
    //刻度文本与横线的距离
    private int labelOffset;
    private int gapMedium;
    //字体大小
    private int labelTextSize;
    private int gapLarge;
    //图表高度
    private int chartHeight;
    //图表底部距离高度
    private int bottomHeight;
    //横线间距
    private int gridSpacing;
    //Y刻度
    int Yscale=6;
    private String mXString="";
    private String mYString="";
    //点数据
    private List<Point> mTemperPoint=new ArrayList<>() ; 
    
    public CoordinateView(Context context) {
        super(context);
        initPaints(context);
    }
    public CoordinateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CoordinateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }
    /**
     * 初始化画笔
     */
    private void initPaints(Context context) {
        getResources().getDisplayMetrics();
        // Runs during construction, before any measure pass, so the measured height is still 0 and
        // chartHeight and gridSpacing start at 0; onDraw sets gridSpacing again from the real
        // height.
        chartHeight=getMeasuredHeight();
        bottomHeight=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        gridSpacing=chartHeight/6;
        // Each size is converted from dp to pixels with the display density and truncated to int;
        // at density 2.0 the 14 dp text size becomes 28 px.
        originOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        bottomOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82, getResources().getDisplayMetrics());
        gapSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        labelOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        gapMedium = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        labelTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        gapLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));//坐标及坐标轴文本颜色
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(1);//特殊边框宽度
        textPaint.setTextSize(labelTextSize);//文本大小
        textPaint.setTextAlign(Paint.Align.LEFT); //文本对其方式
        linePaint = new Paint();
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.parseColor("#00c15c")); //折线颜色
        linePaint.setAntiAlias(true);
        tempTextPaint = new Paint(); //温度显示
        tempTextPaint.setStrokeWidth(1);
        tempTextPaint.setColor(Color.parseColor("#ffffff")); //温度颜色
        tempTextPaint.setTextSize(textSize);
        tempTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tempTextPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int coordinateHeight = getHeight(); // 坐标系高度
        int coordinateWidth = getWidth(); // 坐标系宽度
        // Example: a height of 600 px gives a spacing of 100, so lines fall at 100, 200 and on to
        // 600, the bottom edge.
        gridSpacing = coordinateHeight / 6; //Y轴间隙大小
        int yOrigin =coordinateHeight - bottomOffset+originOffset; //原点的Y轴
        int preColor = textPaint.getColor();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setColor(preColor);
        int prePaintStyle = textPaint.getColor();
        for(int k=0;k<Yscale;k++){
            // Six passes give labels 100, 80, 60, 40, 20 and 0, each drawn labelOffset above its
            // line and labelTextSize pixels from the left edge.
            int value =100-20*k;
            canvas.drawText(String.valueOf(value), labelTextSize, gridSpacing*(k+1)-labelOffset, textPaint);
            canvas.drawLine(0,gridSpacing*(k+1),coordinateWidth,gridSpacing*(k+1), textPaint);
        }
        //画曲线
        if(mTemperPoint!=null&&mTemperPoint.size()>0) {
            drawCurve(canvas, linePaint);         //画平滑的曲线
        }

        textPaint.setColor(prePaintStyle);
    }
    /**
     * 获取温度点的集合
     */
    public List<Point> getTemperPoint() {
        return mTemperPoint;
    }
    /**
     * 设置温度点的集合
     */    
    public void setTemperPoint(List<Point> mTemperPoint) {
        // The list is kept by reference, so later changes to it show on the next draw.
        this.mTemperPoint = mTemperPoint;
    }
    
       /**
        * 画平滑的曲线
        */
        private void drawCurve(Canvas canvas, Paint linePaint){
            List<Point> temperPoints = mTemperPoint;
            linePaint.setStyle(Paint.Style.STROKE);
            // Each pair of neighbouring points gets its own cubic path, so n points make n-1
            // segments.
            for (int jj =0;jj<temperPoints.size()-1;jj++){
                Point one = temperPoints.get(jj);
                Point two = temperPoints.get(jj+1);
                // Both control points sit at the midpoint x, one at each end's height, so every
                // segment leaves and enters horizontally and neighbours meet without a corner.
                // Example: (0,100) to (40,20) uses controls (20,100) and (20,20).
                int midX = (one.x + two.x)/2;
                // control points
                Point cp1 = new Point();
                Point cp2 = new Point();
                cp1.y = one.y;
                cp1.x = midX;
                cp2.y = two.y;
                cp2.x = midX;                
                // create path
                Path path = new Path();
                path.moveTo(one.x,one.y);
                path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, two.x, two.y);
                canvas.drawPath(path, linePaint);
            }            
        }
}
