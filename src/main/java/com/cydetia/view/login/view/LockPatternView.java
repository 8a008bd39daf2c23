/*
 * Draws a 3x3 grid of dots and turns a finger drag across them into an ordered list of cells,
 * reported through OnPatternListener and finished on finger up. onTouchEvent feeds
 * detectAndAddHit, which hit-tests with the same geometry (cellSize, left, top, centerX, centerY)
 * that onDraw uses, so hit areas and drawn dots always line up. The pattern list and the selected
 * matrix are changed only together, through addCell and resetPattern. Each change is followed by
 * invalidate.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 手势密码：手指依次划过的点连成图案，抬起时回调 onPatternDetected；
 * 图案可按正确（蓝）或错误（红）方式显示，也可用 setPattern 只显示不输入（如设置时的预览）
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * 九宫格中的一个点；同一行列只有一个实例，可直接比较
     */
    public static final class Cell {
        /**
         * All nine instances are built once in the static block, so of returns the same object for
         * a given row and column and == comparison works. Indices outside 0..2 throw
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * 图案的字符串形式：按划过的顺序，每个点记为 1-9（第一行 1-3，第二行 4-6，第三行 7-9）
     */
    public static String patternToPatternString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            // Numbers cells in row-major order: row 1, column 2 gives 1*3+2+1 = 6. A diagonal from
            // top-left to bottom-right therefore becomes "159".
            sb.append(cell.getRow() * 3 + cell.getColumn() + 1);
        }
        return sb.toString();
    }

    /**
     * Cells in the order they were reached; selected mirrors this list as a lookup so
     * detectAndAddHit can reject cells already used.
     */
    private final List<Cell> pattern = new ArrayList<Cell>(9);
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inProgress;
    /**
     * Last touch position; while inProgress, onDraw extends the line from the last cell to this
     * point.
     */
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        onPatternListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * 显示给定的图案（不回调监听）
     */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        // Cells go straight to addCell, so no listener fires and no skipped middle cells are
        // filled in. cells must not be null.
        resetPattern();
        for (Cell cell : cells) {
            addCell(cell);
        }
        setDisplayMode(mode);
    }

    public void clearPattern() {
        resetPattern();
        // Clearing also drops a Wrong display back to Correct before the redraw.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        // Clearing inProgress removes the trailing line to the finger on the next draw.
        inProgress = false;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    private void addCell(Cell cell) {
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    /**
     * Side of one grid square, a third of the smaller padded dimension: a 600x900 view without
     * padding gives 200. It is zero or negative before layout, which hitCell and onDraw check.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float left() {
        // Centres the three-square block using the full width. Padding therefore only shrinks the
        // grid and does not shift it.
        return (getWidth() - cellSize() * 3) / 2f;
    }

    private float top() {
        return (getHeight() - cellSize() * 3) / 2f;
    }

    private float centerX(int column) {
        return left() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return top() + cellSize() * (row + 0.5f);
    }

    /**
     * 落在某个点的感应圆内时返回该点，否则为 null
     */
    private Cell hitCell(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return null;
        }
        // Uses floor rather than an int cast so points just left of or above the grid give -1 and
        // are rejected instead of falling into column or row 0.
        int column = (int) Math.floor((x - left()) / size);
        int row = (int) Math.floor((y - top()) / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // Only a circle of radius 0.35 × size around the centre counts as a hit. With size 200,
        // points within 70 px of a dot's centre select it and the corners of its square do not.
        return dx * dx + dy * dy <= (size * 0.35f) * (size * 0.35f) ? Cell.of(row, column) : null;
    }

    /**
     * 手指划到新点时，先补上与上一点连线正中间跳过的点（如 1 到 3 经过 2）
     */
    private void detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        // Misses and dots already selected are ignored, so each dot appears in the pattern at most
        // once.
        if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // A middle cell exists only when neither step is 1. (0,0) to (0,2) adds (0,1), and
            // (0,0) to (2,2) adds (1,1). (0,0) to (1,2) has a row step of 1 and adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                // The middle cell is added before the new one so the list keeps drawing order; it
                // gets no callback of its own, only the one below with the whole list.
                if (!selected[middle.getRow()][middle.getColumn()]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        if (onPatternListener != null) {
            // Listeners get a copy, so later changes to the pattern do not show up in a list they
            // keep.
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false also for ACTION_DOWN means the view receives no further events of
            // that gesture.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts from an empty pattern in Correct mode, even when a Wrong
                // pattern was on screen.
                resetPattern();
                displayMode = DisplayMode.Correct;
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                detectAndAddHit(touchX, touchY);
                inProgress = true;
                // onPatternStart fires only once a dot is hit. If the touch starts between dots,
                // the MOVE branch fires it at the first hit instead.
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean wasEmpty = pattern.isEmpty();
                detectAndAddHit(touchX, touchY);
                if (wasEmpty && !pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The finished pattern is reported only if at least one dot was hit; a drag that
                // touched no dot produces no callback.
                inProgress = false;
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel throws the pattern away without onPatternDetected.
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
            default:
                break;
        }
        // A redraw after every handled event keeps the trailing line following the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        if (size <= 0) {
            return;
        }
        // Selected dots and the path are red in Wrong mode and blue otherwise; unselected rings
        // are light grey.
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xFF, 0x4C, 0x50) : Color.rgb(0x12, 0x70, 0xB3);
        // 2 dp converted to pixels, e.g. 6 px at density 3; the connecting path is drawn at twice
        // this width.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        paint.setStrokeWidth(stroke);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(selected[row][column] ? color : Color.LTGRAY);
                // Each dot is a ring of radius 0.3 × size, with a filled centre of radius 0.1 ×
                // size when selected.
                canvas.drawCircle(centerX(column), centerY(row), size * 0.3f, paint);
                if (selected[row][column]) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), size * 0.1f, paint);
                }
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            if (i == 0) {
                path.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            } else {
                path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
            }
        }
        if (inProgress) {
            path.lineTo(touchX, touchY);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(stroke * 2);
        canvas.drawPath(path, paint);
    }
}
