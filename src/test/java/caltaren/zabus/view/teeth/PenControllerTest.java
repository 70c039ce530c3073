/*
 * Builds a small ToothComponent by hand with known element rectangles, sets a pen on the shared
 * PenController singleton, and clicks fixed points to check what each pen does to the tooth's
 * regions, crown, edges and type. Because the pen lives in a singleton, tearDown clears it so that
 * one test's pen does not reach the next. areaIds gathers the ids of the region states in element
 * order, which the region assertions compare.
 */
package caltaren.zabus.view.teeth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import caltaren.zabus.dao.Tooth;
import caltaren.zabus.view.teeth.state.AreaState;
import caltaren.zabus.view.teeth.state.EdgeState;
import caltaren.zabus.view.teeth.state.SelectionMethod;
import caltaren.zabus.view.teeth.state.State;
import caltaren.zabus.view.teeth.state.StrokeType;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Pióro wybrane w menu zębów (PenController) i jego skutek na kliknięty ząb
 * (ToothComponent.consumeClik, jak w zabusView.toothPanelMouseClicked): sposób zaznaczania stanu
 * regionu, przełączanie tym samym stanem, korona, proteza, implant, usunięcie zęba. Ząb ma
 * środek korony (element 0), cztery pola wokół niego i jeden korzeń.
 */
public class PenControllerTest {

    /**
     * CENTER lies in element 0 (x 10–30, y 10–20), SIDE in the left field (x 0–10), and ROOT in
     * the root (x 10–30, y 30–60).
     */
    private static final Point CENTER = new Point(20, 15);
    private static final Point SIDE = new Point(3, 15);
    private static final Point ROOT = new Point(20, 45);

    private final PenController pen = PenController.getInstance();

    @After
    public void tearDown() {
        pen.clearPen();
    }

    @Test
    public void regionPenFollowsSelectionMethod() {
        ToothComponent tooth = tooth();
        AreaState caries = new AreaState(1, "Próchnica", Color.RED, SelectionMethod.Anything);
        AreaState canal = new AreaState(4, "Wypełniony kanał", Color.BLACK, SelectionMethod.OnlyRoot);
        AreaState sealing = new AreaState(7, "Lakowanie", Color.CYAN, SelectionMethod.OnlyMiddleInTooth);
        AreaState none = new AreaState(8, "Nie ma", Color.GRAY, SelectionMethod.DontCarePaintAll);

        // An OnlyRoot state clicked on the crown leaves the tooth unchanged; clicked on the root,
        // it sets id 4 there.
        pen.setRegionPen(canal);
        tooth.consumeClik(SIDE);
        assertFalse("root-only state on the crown", tooth.isChanged());
        tooth.consumeClik(ROOT);
        assertEquals(Arrays.asList(4), areaIds(tooth));

        // The click on SIDE is ignored, and the click on CENTER sets 7 on element 0. Crown ids
        // come first, so the list is [7, 4].
        pen.setRegionPen(sealing);
        tooth.consumeClik(SIDE);
        tooth.consumeClik(CENTER);
        assertEquals(Arrays.asList(7, 4), areaIds(tooth));

        // The first click paints 1 on the left field, and the second click with the same state
        // clears it again.
        pen.setRegionPen(caries);
        tooth.consumeClik(SIDE);
        tooth.consumeClik(SIDE);
        assertEquals("same state again clears it", Arrays.asList(7, 4), areaIds(tooth));

        // One click with a DontCarePaintAll state fills all six elements, five crown fields and
        // the root, with 8.
        pen.setRegionPen(none);
        tooth.consumeClik(SIDE);
        assertEquals(Arrays.asList(8, 8, 8, 8, 8, 8), areaIds(tooth));
        pen.setRegionPen(caries);
        tooth.consumeClik(ROOT);
        assertEquals("another state over paint-all wipes the tooth", Arrays.asList(1), areaIds(tooth));

        // With no pen set, the click leaves the single remaining id 1 as it was.
        pen.clearPen();
        assertEquals(PenType.None, pen.getPenType());
        tooth.consumeClik(CENTER);
        assertEquals(Arrays.asList(1), areaIds(tooth));
    }

    @Test
    public void toothPensAndRemoval() {
        ToothComponent tooth = tooth();
        State crown = new State(2, "Porcelanowa", Color.GREEN);
        State plate = new State(1, "Akrylowa", Color.YELLOW);
        EdgeState splint = new EdgeState(1, "Szyna", Color.GREEN, StrokeType.ZigZag);

        pen.setPen(PenType.CrownPen, crown);
        tooth.consumeClik(CENTER);
        pen.setEdgePen(splint);
        // One pixel in from the left border, where the inner scale line lies, the splint is stored
        // as a left edge.
        tooth.consumeClik(new Point(1, 10));
        assertEquals(Arrays.asList(1), tooth.getState().getLeftEdgeIDs());
        // On a natural tooth (Zab), both the plate pen and the implant pen leave its type
        // unchanged.
        pen.setPlatePen(plate);
        tooth.consumeClik(CENTER);
        assertEquals("plate only on a missing tooth", ToothType.Zab, tooth.getToothType());
        pen.setToothTypePen(ToothType.Implant);
        tooth.consumeClik(CENTER);
        assertEquals("implant only on a missing tooth", ToothType.Zab, tooth.getToothType());

        pen.setToothTypePen(ToothType.Brak);
        tooth.consumeClik(CENTER);
        Tooth removed = tooth.getState();
        assertEquals(ToothType.Brak, removed.getToothType());
        // Removing the tooth resets the crown to -1 and clears its edges and regions.
        assertEquals(-1, removed.getCrownStateID());
        assertEquals(Arrays.asList(), removed.getLeftEdgeIDs());
        assertNull("regions are kept only for a natural tooth", removed.getRegions());

        // usunięcie łuku/szczęki: pozostałe zęby idą za zębem klikniętym
        ToothComponent neighbour = tooth();
        // The neighbour takes the removal from the clicked tooth instead of from its own click.
        neighbour.consumeClikByReference(CENTER, tooth);
        assertEquals(ToothType.Brak, neighbour.getToothType());

        // Once the teeth are missing, the implant pen and the plate pen both apply, and the
        // plate's id 1 is stored.
        pen.setToothTypePen(ToothType.Implant);
        tooth.consumeClik(CENTER);
        assertEquals(ToothType.Implant, tooth.getToothType());
        pen.setPlatePen(plate);
        neighbour.consumeClik(CENTER);
        assertEquals(ToothType.Proteza, neighbour.getToothType());
        assertSame(plate, pen.getPlatePen());
        assertEquals(1, neighbour.getState().getPlateStateID());
    }

    private static ToothComponent tooth() {
        // The crown elements tile the top 40 x 30 area: the middle field first, then the top
        // strip, the left field, the right field and the bottom strip. The root covers x 10–30, y
        // 30–60.
        ToothComponent tooth = new ToothComponent(new BufferedImage(40, 60, BufferedImage.TYPE_INT_ARGB),
                new Rectangle(0, 0, 40, 30));
        tooth.addToothElement(new Rectangle(10, 10, 20, 10));
        tooth.addToothElement(new Rectangle(0, 0, 40, 10));
        tooth.addToothElement(new Rectangle(0, 10, 10, 10));
        tooth.addToothElement(new Rectangle(30, 10, 10, 10));
        tooth.addToothElement(new Rectangle(0, 20, 40, 10));
        tooth.addRootElement(new Rectangle(10, 30, 20, 30));
        // The inner, outer and front scales lie on the left, right and top borders.
        tooth.setInnerScale(new Line2D.Double(0, 0, 0, 30));
        tooth.setOuterScale(new Line2D.Double(40, 0, 40, 30));
        tooth.setFrontScale(new Line2D.Double(0, 0, 40, 0));
        return tooth;
    }

    /** Id stanów regionów zęba w kolejności elementów (korona, potem korzeń), bez pustych. */
    private static List<Integer> areaIds(ToothComponent tooth) {
        List<Integer> ids = new ArrayList<Integer>();
        for (ToothComponent.RegionElement element : tooth.getToothElements()) {
            if (element.getState() != null) {
                ids.add(element.getState().getId());
            }
        }
        for (ToothComponent.RegionElement element : tooth.getRootElements()) {
            if (element.getState() != null) {
                ids.add(element.getState().getId());
            }
        }
        return ids;
    }
}
