/*
 * Draws one tooth of a dental chart as a Swing component and holds its editable state: a type, an
 * optional crown and plate state, area states on up to five tooth regions and three root regions,
 * and edge states on four lines around it. Setup code supplies the base image, the crown outline,
 * the region shapes and the edge lines. Clicks then arrive through consumeClik or
 * consumeClikByReference, which read the active pen from PenController and pass the click to one
 * change method; that method toggles state and reports whether a repaint is needed. loadState and
 * getState copy this state to and from a Tooth record, using region ids 0 to 4 for tooth regions
 * and 5 to 7 for roots.
 */
package caltaren.zabus.view.teeth;

import caltaren.zabus.dao.Region;
import caltaren.zabus.dao.Tooth;
import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.SelectionMethod;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.StrokeType;
import caltaren.zabus.view.teeth.state.ToothStatesControler;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class ToothComponent extends JComponent {
    public static final String TOOTH_PROPERTY_CHANGED = "tooth_state_changed";
    /**
     * Region ids used in Tooth records: ids 0 to 4 index toothElements directly, and ids 5 to 7
     * map to rootElements indices 0 to 2 after subtracting MIN_ROOT_ID.
     */
    public static final int MIN_TOOTH_ID = 0;
    public static final int MAX_TOOTH_ID = 4;
    public static final int MIN_ROOT_ID = 5;
    public static final int MAX_ROOT_ID = 7;
    /**
     * Margin in pixels around the tooth image: the component is 2*X_OFFSET wider and 2*Y_OFFSET
     * taller than the image, and the image is drawn at this offset.
     */
    public static final int X_OFFSET = 2;
    public static final int Y_OFFSET = 2;

    /**
     * The implant circle is outlined with a 2-pixel stroke and the crown outline with a 3-pixel
     * stroke.
     */
    private static final BasicStroke implantStroke = new BasicStroke(2.0f);
    private static final BasicStroke crownStroke = new BasicStroke(3.0f);

    /**
     * Region shapes paired with their area states. A region's position in its list is its id
     * (roots offset by MIN_ROOT_ID), so shapes must be added in id order.
     */
    private List<RegionElement> toothElements;
    private List<RegionElement> rootElements;

    public ToothType getToothType() {
        return toothType;
    }

    private ToothType toothType;
    /**
     * Null means no crown or no plate; resetState and removeTooth both set these back to null.
     */
    private State crownState;
    private State plateState;
    /**
     * Edge lines around the tooth. The up and down edges are optional and checked for null
     * everywhere. The left and right edges are used without a check, so setInnerScale and
     * setOuterScale must be called before resetState, getState, isChanged or an edge click.
     */
    private EdgeElement upEdge;
    private EdgeElement downEdge;
    private EdgeElement leftEdge;
    private EdgeElement rightEdge;



    /**
     * Crown outline, and the source that calcNonTooth derives its circle from. It is assigned only
     * in the constructor, so the circle cached in nonToothShape stays valid.
     */
    private Shape toothShape;

    private Shape nonToothShape;
    private BufferedImage toothImage;
    private int id;

    /**
     * Example: a 40x60 image gives a 44x64 component. The tooth starts as Zab with no crown, plate
     * or region states, and the region shapes and edge lines are added afterwards.
     */
    public ToothComponent(BufferedImage toothImage, Shape toothShape) {
        this.toothImage = toothImage;
        this.toothShape = toothShape;
        nonToothShape = null;
        setSize(toothImage.getWidth() + 2 * X_OFFSET,
                toothImage.getHeight() + 2 * Y_OFFSET);

        toothElements = new ArrayList<RegionElement>(5);
        rootElements = new ArrayList<RegionElement>(3);

        toothType = ToothType.Zab;
        crownState = null;
        plateState = null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Adds a region with no area state; its id becomes its position in the list.
     */
    public void addToothElement(Shape toothShape) {
        toothElements.add(new RegionElement(toothShape, null));
    }

    public void addToothElement(Shape toothShape, AreaState state) {
        toothElements.add(new RegionElement(toothShape, state));
    }

    /**
     * Returns a new array that holds the same RegionElement objects, so setting a state on them
     * changes this component.
     */
    public RegionElement[] getToothElements() {
        return toothElements.toArray(new RegionElement[]{});
    }

    public void addRootElement(Shape rootShape) {
        rootElements.add(new RegionElement(rootShape, null));
    }

    public void addRootElement(Shape rootShape, AreaState state) {
        rootElements.add(new RegionElement(rootShape, state));
    }

    public RegionElement[] getRootElements() {
        return rootElements.toArray(new RegionElement[]{});
    }

    /**
     * Inner maps to the left edge, outer to right, front to up and back to down. Each call
     * replaces the edge, which drops any states it held.
     */
    public void setInnerScale(Line2D paintShape) {
        this.leftEdge = new EdgeElement(paintShape);
    }

    public void setOuterScale(Line2D paintShape) {
        this.rightEdge = new EdgeElement(paintShape);

    }

    public void setFrontScale(final Line2D paintShape) {
        this.upEdge = new EdgeElement(paintShape);
    }

    public void setBackScale(final Line2D paintShape) {
        this.downEdge = new EdgeElement(paintShape);
    }

    /**
     * Paints into a fresh ARGB image the size of the component, so pixels that paint leaves
     * untouched stay transparent.
     */
    public BufferedImage getAsImage() {
        BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        paint(g);
        return image;
    }

    /**
     * Returns the tooth to the constructor's blank state; shapes and edge lines are kept.
     */
    public void resetState() {
        toothType = ToothType.Zab;
        crownState = null;
        plateState = null;
        leftEdge.clear();
        rightEdge.clear();
        if (upEdge != null)
            upEdge.clear();
        if (downEdge != null)
            downEdge.clear();
        for (RegionElement region : toothElements) {
            region.state = null;
        }
        for (RegionElement region : rootElements) {
            region.state = null;
        }

    }

    /**
     * Replaces the edge's states with those whose ids the controller knows and skips unknown ids.
     * A null list leaves the edge unchanged rather than clearing it.
     */
    private void loadEdgeState(EdgeElement ee, List<Integer> list, ToothStatesControler thCtrl) {
        if (list != null) {
            ee.clear();
            for (int eId : list) {
                EdgeState es = thCtrl.getEdgeStateById(eId);
                if (es != null)
                    ee.add(es);
            }
        }
    }

    /**
     * Crown and plate ids of -1 mean none. Region states are applied only when the loaded type is
     * Zab. Regions not listed in the Tooth keep whatever state they had, because nothing clears
     * them here. Example: region id 6 sets rootElements index 6 - 5 = 1.
     */
    public void loadState(Tooth tooth) {
        ToothStatesControler thCtrl = ToothStatesControler.getInstance();
        toothType = tooth.getToothType();
        crownState = tooth.getCrownStateID() == -1 ? null : thCtrl
                .getCrownStateById(tooth.getCrownStateID());
        plateState = tooth.getPlateStateID() == -1 ? null : thCtrl
                .getPlateStateById(tooth.getPlateStateID());

        loadEdgeState(leftEdge, tooth.getLeftEdgeIDs(), thCtrl);
        loadEdgeState(rightEdge, tooth.getRightEdgeIDs(), thCtrl);

        if (upEdge != null)
            loadEdgeState(upEdge, tooth.getUpEdgeIDs(), thCtrl);
        if (downEdge != null)
            loadEdgeState(downEdge, tooth.getDownEdgeIDs(), thCtrl);

        if (toothType == ToothType.Zab) {
            for (Region region : tooth.getRegions()) {
                if (region.getRegionID() <= MAX_TOOTH_ID) {
                    toothElements.get(region.getRegionID()).state = thCtrl
                            .getAreaStateById(region.getAreaStateID());
                } else {
                    rootElements.get(region.getRegionID() - MIN_ROOT_ID).state = thCtrl
                            .getAreaStateById(region.getAreaStateID());
                }
            }
        }
    }

    /**
     * Crown and plate ids are written only when present. Regions are written only for type Zab,
     * and only regions that carry a state are listed. Example: a state on root index 2 is stored
     * with region id 5 + 2 = 7, which is the inverse of loadState.
     */
    public Tooth getState() {
        Tooth tooth = new Tooth();

        if (crownState != null)
            tooth.setCrownStateID(crownState.getId());

        if (plateState != null)
            tooth.setPlateStateID(plateState.getId());

        tooth.setToothType(toothType);
        tooth.setLeftEdgeIDs(leftEdge.convertToIdList());
        tooth.setRightEdgeIds(rightEdge.convertToIdList());

        if (upEdge != null)
            tooth.setUpEdgeIDs(upEdge.convertToIdList());
        if (downEdge != null)
            tooth.setDownEdgeIDs(downEdge.convertToIdList());

        List<Region> regions = new ArrayList<>(8);
        if (toothType == ToothType.Zab) {
            for (int i = 0; i < toothElements.size(); i++) {
                if (toothElements.get(i).state != null) {
                    regions.add(new Region(toothElements.get(i).state.getId(), i));
                }
            }
            for (int y = 0; y < rootElements.size(); y++) {
                if (rootElements.get(y).state != null) {
                    regions.add(new Region(rootElements.get(y).state.getId(), MIN_ROOT_ID + y));
                }
            }
            tooth.setRegions(regions);
        }
        return tooth;
    }

    /**
     * True when anything differs from the state resetState produces: a crown, a plate, a type
     * other than Zab, any edge state or any region state. The region lists are scanned only when
     * the cheaper checks find nothing.
     */
    public boolean isChanged() {
        boolean changed = false;

        if (crownState != null
                || plateState != null
                || toothType != ToothType.Zab
                || (upEdge != null && !upEdge.isEmpty())
                || (downEdge != null && !downEdge.isEmpty())
                || !leftEdge.isEmpty()
                || !rightEdge.isEmpty()
                ) {
            changed = true;
        }
        if (!changed) { // checking tooth regions
            for (RegionElement region : toothElements) {
                if (region.state != null) {
                    changed = true;
                    break;
                }
            }
        }

        if (!changed) { // checking root regions
            for (RegionElement region : rootElements) {
                if (region.state != null) {
                    changed = true;
                    break;
                }
            }
        }

        return changed;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        switch (toothType) {
            case Zab:
                g2d.drawImage(toothImage, X_OFFSET, Y_OFFSET, null);
                drawElements(g2d);
                break;
            case Implant: {
                // The circle is computed on first use and then reused.
                if (nonToothShape == null) {
                    nonToothShape = calcNonTooth();
                }
                Stroke old = g2d.getStroke();
                g2d.setStroke(implantStroke);
                g2d.setColor(toothType.getColor());
                g2d.draw(nonToothShape);
                g2d.setStroke(old);
                break;
            }
            case Proteza:
                if (nonToothShape == null) {
                    nonToothShape = calcNonTooth();
                }
                if (plateState != null)
                g2d.setColor(plateState.getColor());
                g2d.draw(nonToothShape);
                g2d.fill(nonToothShape);
                break;
            default:
                break;
        }

        drawCrown(g2d);
        drawEdge(g2d);
    }

    /**
     * Straight is drawn before ZigZag, so a ZigZag state lies over a straight one on the same
     * line. The stroke is restored after each draw so later drawing keeps the caller's stroke.
     */
    private void drawEdgeElement(Graphics2D g2d, EdgeElement ee) {
        if (ee != null && !ee.isEmpty()) {
            EdgeState es = ee.states.get(StrokeType.Straight);
            if (es != null) {
                g2d.setColor(es.getColor());
                Stroke old = g2d.getStroke();
                g2d.setStroke(es.getStroke());
                g2d.draw(ee.paintShape);
                g2d.setStroke(old);
            }
            es = ee.states.get(StrokeType.ZigZag);
            if (es != null) {
                g2d.setColor(es.getColor());
                Stroke old = g2d.getStroke();
                g2d.setStroke(es.getStroke());
                g2d.draw(ee.paintShape);
                g2d.setStroke(old);
            }
        }
    }

    private void drawEdge(Graphics2D g2d) {
        drawEdgeElement(g2d, upEdge);
        drawEdgeElement(g2d, downEdge);
        drawEdgeElement(g2d, leftEdge);
        drawEdgeElement(g2d, rightEdge);

    }

    private void drawCrown(Graphics2D g2d) {
        if (crownState != null) {
            g2d.setColor(crownState.getColor());
            Stroke old = g2d.getStroke();
            g2d.setStroke(crownStroke);
            g2d.draw(toothShape);
            g2d.setStroke(old);
        }
    }

    /**
     * Tooth regions are filled before roots, so a root shape that overlaps a tooth region covers
     * it.
     */
    private void drawElements(Graphics2D g2d) {
        for (RegionElement element : toothElements) {
            if (element.state != null) {
                g2d.setColor(element.state.getColor());
                g2d.fill(element.shape);
            }
        }
        for (RegionElement element : rootElements) {
            if (element.state != null) {
                g2d.setColor(element.state.getColor());
                g2d.fill(element.shape);
            }
        }
    }

    /**
     * Works on the infinite lines through each pair of points. Parallel lines make det3 zero, and
     * double division then yields infinite or NaN coordinates rather than an exception. Example:
     * the diagonals (0,0)-(20,20) and (20,0)-(0,20) give det1 0, det2 400 and det3 800, so x = (0
     * - (-20)(400)) / 800 = 10 and y = 10.
     */
    private Point2D findIntersection(double x1, double y1,
                                     double x2, double y2,
                                     double x3, double y3,
                                     double x4, double y4) {

        // intersection of line (p1, p2) with line (p3, p4) using determinants
        double det1 = x1 * y2 - y1 * x2;
        double det2 = x3 * y4 - y3 * x4;
        double det3 = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        double x = (det1 * (x3 - x4) - (x1 - x2) * det2) / det3;
        double y = (det1 * (y3 - y4) - (y1 - y2) * det2) / det3;

        return new Point2D.Double(x, y);
    }

    /**
     * Finds a circle inside the crown outline. The centre is where the lines through vertices 0–2
     * and 1–3 meet, and the diameter is the shortest compared side minus 2 pixels. Example: a
     * 20x20 square from (0,0) gives centre (10,10), min 20 and diameter 18, so the frame spans
     * (1,1) to (19,19). The path needs at least four segments.
     */
    private Shape calcNonTooth() {
        Ellipse2D.Double result = new Ellipse2D.Double();
        PathIterator iter = toothShape.getPathIterator(null);
        double[] pointsTab = new double[6];

        List<Point2D> points = new ArrayList<Point2D>(5);
        while (!iter.isDone()) {
            // Only the first coordinate pair of each segment is kept; for move and line segments
            // that pair is the end point.
            iter.currentSegment(pointsTab);
            points.add(new Point2D.Double(pointsTab[0], pointsTab[1]));
            iter.next();
        }

        Point2D center = findIntersection(points.get(0).getX(), points.get(0).getY(), points.get(2).getX(), points.get(2).getY(),
                points.get(1).getX(), points.get(1).getY(), points.get(3).getX(), points.get(3).getY());

        double min = Double.MAX_VALUE;
        // Compares each consecutive pair of collected points except the final pair.
        for (int i = 1; i < points.size() - 1; i++) {
            double dist = points.get(i - 1).distance(points.get(i));
            min = Math.min(min, dist);
        }
        // After the 2-pixel shrink, the corner below lies half the diameter from the centre on
        // each axis, so the frame is a min by min square.
        min -= 2.0;
        result.setFrameFromCenter(center.getX(), center.getY(), center.getX() + min / 2.0, center.getY() - min / 2.0);
        return result;
    }

    /**
     * The first region in list order whose shape contains the point is returned, so where shapes
     * overlap the lower id wins. Null when no shape contains it.
     */
    private RegionElement findToothElementContaining(Point p) {
        RegionElement el = null;
        for (RegionElement element : toothElements) {
            if (element.shape.contains(p)) {
                el = element;
                break;
            }
        }
        return el;
    }

    private RegionElement findRootElementContaining(Point p) {
        RegionElement el = null;
        for (RegionElement element : rootElements) {
            if (element.shape.contains(p)) {
                el = element;
                break;
            }
        }
        return el;
    }

    /**
     * Tooth regions are searched before roots.
     */
    private RegionElement findAnyElementContaining(Point p) {
        RegionElement el = findToothElementContaining(p);
        if (el == null) {
            el = findRootElementContaining(p);
        }
        return el;
    }

    /**
     * Region 0 counts as the centre only when more than four tooth regions exist; with four or
     * fewer, no click selects a centre.
     */
    private boolean isClickedCenterRegion(Point p) {
        if (toothElements.size() > 4) {
            if (toothElements.get(0).shape.contains(p))
                return true;
        }
        return false;
    }

    private RegionElement findCenterRegionInTooth(Point p) {
        RegionElement el = null;
        if (isClickedCenterRegion(p)) {
            el = toothElements.get(0);
        }
        return el;
    }

    private boolean findAny(Point p) {
        boolean contains = false;
        if (this.toothType != ToothType.Brak) {
            ToothType currentType = this.toothType;
            ToothType otherType = this.toothType;
            if (currentType == ToothType.Zab) {
                if (toothShape.contains(p)
                        || findRootElementContaining(p) != null) {
                    contains = true;
                }

            } else {
                if (nonToothShape.contains(p)) {
                    contains = true;
                }
            }
        }
        return contains;
    }

    /**
     * Picks the edge line nearest the point, measured to the infinite line through each segment.
     * Up is compared with down and left with right, then the two winners are compared. Ties go to
     * down, to right and to the left/right winner, and a missing up or down edge counts as
     * infinitely far. Example: up 3, down 8, left 5 and right 1 select right.
     */
    private EdgeElement findEdgeContaining(Point p) {
        EdgeElement el = null;

        double distOuter = upEdge == null ? Double.MAX_VALUE : upEdge.paintShape.ptLineDist(p);
        double distInner = downEdge == null ? Double.MAX_VALUE : downEdge.paintShape.ptLineDist(p);

        double distLeft = leftEdge.paintShape.ptLineDist(p);
        double distRight = rightEdge.paintShape.ptLineDist(p);

        EdgeElement verticalMin;
        double verticalMinDist;
        if (distOuter < distInner) {
            verticalMin = upEdge;
            verticalMinDist = distOuter;
        } else {
            verticalMin = downEdge;
            verticalMinDist = distInner;
        }

        EdgeElement horizontalMin;
        double horizontalMinDist;

        if (distLeft < distRight) {
            horizontalMin = leftEdge;
            horizontalMinDist = distLeft;
        } else {
            horizontalMin = rightEdge;
            horizontalMinDist = distRight;
        }
        if (verticalMinDist < horizontalMinDist) {
            el = verticalMin;
        } else {
            el = horizontalMin;
        }
        return el;
    }


    /**
     * Pairs a region shape with its area state, where a null state means the region is unmarked.
     * The outer class reads and writes the fields directly.
     */
    public static class RegionElement {
        private Shape shape;
        private AreaState state;

        public RegionElement() {

        }

        public RegionElement(Shape shape, AreaState state) {
            this.shape = shape;
            this.state = state;
        }

        public Shape getShape() {
            return shape;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }

        public AreaState getState() {
            return state;
        }

        public void setState(AreaState state) {
            this.state = state;
        }
    }

    /**
     * An edge line that holds at most one state per stroke type, because states are keyed by
     * StrokeType.
     */
    public static class EdgeElement {
        private Line2D paintShape;
        private Map<StrokeType, EdgeState> states;

        public EdgeElement() {
            states = new HashMap<StrokeType, EdgeState>(2);
        }

        public EdgeElement(Line2D paintShape) {
            this();
            this.paintShape = paintShape;
        }

        public Line2D getPaintShape() {
            return paintShape;
        }

        public void setPaintShape(Line2D paintShape) {
            this.paintShape = paintShape;
        }

        public void clear() {
            states.clear();
        }

        /**
         * Replaces any state already held for the same stroke type.
         */
        public void add(EdgeState state) {
            states.put(state.getStrokeType(), state);
        }

        public void remove(StrokeType stroke) {
            states.remove(stroke);
        }

        public EdgeState get(StrokeType stroke) {
            return states.get(stroke);
        }

        public boolean isEmpty() {
            return states.isEmpty();
        }

        /**
         * The order of the ids follows HashMap iteration and is not defined.
         */
        public List<Integer> convertToIdList() {
            List<Integer> list = new ArrayList<Integer>(states.size());
            for (EdgeState es : states.values()) {
                list.add(es.getId());
            }
            return list;
        }
    }

    /**
     * Gives every tooth and root region the same state; null clears them all.
     */
    private void colorAll(AreaState state) {
        for (RegionElement tooth : toothElements) {
            tooth.state = state;
        }
        for (RegionElement root : rootElements) {
            root.state = state;
        }
    }

    /**
     * Acts only on type Zab. The pen's selection method limits which regions a click can hit. The
     * hit region then toggles: an empty region takes the state, a region holding the same state id
     * is cleared, and a different state replaces it. A DontCarePaintAll pen applies each of these
     * to every region at once. Example: with a DontCarePaintAll state on all regions, clicking
     * region 2 with a normal pen clears every region and then marks only region 2. Returns true
     * whenever a region is hit.
     */
    private boolean changeRegionState(AreaState state, Point p) {
        boolean changed = false;
        if (toothType == ToothType.Zab) {
            RegionElement region;
            switch (state.getSelectionMethod()) {
                case OnlyMiddleInTooth:
                    region = findCenterRegionInTooth(p);
                    break;
                case OnlyRoot:
                    region = findRootElementContaining(p);
                    break;
                case OnlyTooth:
                    region = findToothElementContaining(p);
                    break;
                default:
                    region = findAnyElementContaining(p);
                    break;
            }
            if (region != null) {
                if (region.state == null) {
                    if (state.getSelectionMethod() == SelectionMethod.DontCarePaintAll) {
                        colorAll(state);
                    } else {
                        region.state = state;
                    }
                } else if (region.state.getId() == state.getId()) {
                    if (state.getSelectionMethod() == SelectionMethod.DontCarePaintAll) {
                        colorAll(null);
                    } else {
                        region.state = null;
                    }
                } else {
                    if (state.getSelectionMethod() == SelectionMethod.DontCarePaintAll) {
                        colorAll(state);
                    } else {
                        if (region.state.getSelectionMethod() == SelectionMethod.DontCarePaintAll) {
                            colorAll(null);
                        }
                        region.state = state;
                    }
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Acts only on Proteza and Brak. Clicking with the same plate id already set turns the tooth
     * into Brak with no plate; otherwise the type becomes Proteza with the pen's plate. Zab and
     * Implant ignore the click.
     */
    private boolean changePlateState(State state, Point p) {
        boolean changed = false;
        if (toothType == ToothType.Proteza) {
            if (plateState!= null && plateState.getId() == state.getId()) {
                toothType = ToothType.Brak;
                plateState = null;
            } else {
                toothType = ToothType.Proteza;
                plateState = state;
            }
            changed = true;
        } else if (toothType == ToothType.Brak) {
            toothType = ToothType.Proteza;
            plateState = state;
            changed = true;
        }
        return changed;
    }

    /**
     * Toggles the crown by id on any type except Proteza.
     */
    private boolean changeCrownState(State state, Point p) {
        boolean changed = false;

        if (toothType != ToothType.Proteza) {
            if (crownState != null && crownState.getId() == state.getId()) {
                crownState = null;
            } else {
                crownState = state;
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Allowed on a Zab tooth or on any tooth with a crown. The nearest edge then toggles the pen's
     * stroke type: the same state id removes it, and any other id sets it, replacing the earlier
     * state of that stroke type.
     */
    private boolean changedEdgeState(EdgeState state, Point p) {
        boolean changed = false;

        if (toothType == ToothType.Zab || crownState != null) {
            EdgeElement edge = findEdgeContaining(p);
            if (edge != null) {
                StrokeType strokeType = state.getStrokeType();
                if (edge.get(strokeType) != null
                        && edge.get(strokeType).getId() == state.getId()) {
                    edge.remove(strokeType);
                } else {
                    edge.add(state);
                }
                changed = true;
            }
        }
        return changed;
    }

    /**
     * With a reference tooth, this tooth follows it only when the types differ. A Brak reference
     * strips the crown, plate and edges and sets this tooth to the pen's type; a Zab reference
     * sets Zab; other reference types change nothing but still report a change. Without a
     * reference, a Brak pen turns a Brak tooth into Zab and any other type into Brak after
     * stripping. An Implant pen toggles between Implant and Brak and ignores other types, and
     * other pen types do nothing.
     */
    private boolean changeToothTypeState(ToothType toothType, ToothComponent referenceTooth) {
        boolean changed = false;

        if (referenceTooth != null) {

             if (this.toothType != referenceTooth.toothType) {
                 switch (referenceTooth.toothType) {
                     case Brak: removeTooth();
                    this.toothType = toothType;

                    break;
                case Zab: this.toothType = ToothType.Zab;
                    break;
                default:
                    break;
             }
                 changed = true;
            }
        } else {
            switch (toothType) {
                case Brak:
                    if (this.toothType == toothType) {
                        this.toothType = ToothType.Zab;
                    } else {
                        removeTooth();
                        this.toothType = toothType;
                    }
                    changed = true;

                    break;
                case Implant:
                    if (this.toothType == toothType) {
                        this.toothType = ToothType.Brak;
                        changed = true;
                    } else if (this.toothType == ToothType.Brak) {
                        this.toothType = toothType;
                        changed = true;
                    }
                    break;
            }
        }
        return changed;
    }

    /**
     * Clears the crown, plate and edge states but leaves region states, which are drawn and saved
     * only for type Zab.
     */
    private void removeTooth() {
        crownState = null;
        plateState = null;
        if (upEdge != null)
            upEdge.clear();
        if (downEdge != null)
            downEdge.clear();
        leftEdge.clear();
        rightEdge.clear();
    }

    public void consumeClik(Point p) {
        consumeClikByReference(p, null);
    }

    /**
     * Reads the active pen from the PenController singleton and repaints only when the matching
     * change method reports a change. The point is tested against the stored shapes as given, with
     * no offset applied.
     */
    public void consumeClikByReference(Point p, ToothComponent referenceTooth) {
        PenController penCtrl = PenController.getInstance();
        switch (penCtrl.getPenType()) {
            case RegionPen:
                if (changeRegionState(penCtrl.getRegionPen(), p)) {
                    repaint();
                }
                break;
            case PlatePen:
                if (changePlateState(penCtrl.getPlatePen(), p)) {
                    repaint();
                }
                break;
            case CrownPen:
                if (changeCrownState(penCtrl.getCrownPen(), p)) {
                    repaint();
                }
                break;
            case EdgePen:
                if (changedEdgeState(penCtrl.getEdgePen(), p)) {
                    repaint();
                }
                break;
            case ToothTypePen:
                if (changeToothTypeState(penCtrl.getToothTypePen(), referenceTooth)) {
                    repaint();
                }
            default:
        }
    }

    /**
     * Builds a closed even-odd polygon from paired coordinate arrays. Mismatched lengths throw
     * ArrayIndexOutOfBoundsException, and empty arrays fail the same way at x[0]. Example: x
     * {0,10,10} with y {0,0,10} gives a right triangle.
     */
    public static GeneralPath makePolygon(int x[], int[] y) {
        if (x.length != y.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD,
                x.length);
        polygon.moveTo(x[0], y[0]);
        for (int index = 1; index < x.length; index++) {
            polygon.lineTo(x[index], y[index]);
        }
        polygon.closePath();
        return polygon;
    }
}
