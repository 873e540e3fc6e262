/*
 * Holds one collage document: canvas width, height and scale, photo type, paper ratio, template
 * and the cell layout built from them, frame styling (pinking, corners, paddings, colors, optional
 * pattern bitmap), a CellCollection of photo cells and a list of floating objects. toXml writes
 * this state as a Photoshake/PsData XML string, and loadFromXml rebuilds the fields from that same
 * format. The static readHeader and writeTitle read or patch only the header of a saved file,
 * without building a document. The layout is derived through LayoutTemplates from the photo type,
 * paper ratio, photo count and template, so computeLayout has to run again after any of these
 * change. computeLayout also overwrites both paddings.
 */
package com.quamera.photoshake.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quamera.photoshake.frame.LayoutTemplates;
import com.quamera.photoshake.frame.CellLayout;
import com.quamera.photoshake.frame.CornerStyle;
import com.quamera.photoshake.frame.FrameShape;
import com.quamera.photoshake.frame.PaperRatio;
import com.quamera.photoshake.frame.PhotoType;
import com.quamera.photoshake.frame.TemplateType;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.photoshake.util.LicenseChecker;
import com.quamera.photoshake.util.XmlUtil;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PhotoshakeDocument {
    /**
     * Photo cells in display order. resetPhotoList creates this collection, so it stays null after
     * the no-argument constructor until loadFromXml runs.
     */
    private CellCollection photos;
    private int width;
    private int height;
    /**
     * Canvas width divided by 320, for example 2.0 for a width of 640; loadFromXml reads it back
     * from the R attribute. computeLayout multiplies the paddings by it. It is separate from
     * getScale(), which is the factor setPaperSize multiplies the width by to get the height.
     */
    private float scale;
    private String title = "";
    /**
     * Read only while paperSize is Custom; setPaperSize ignores the argument for any other ratio.
     */
    private float customScale = 1.0f;
    private PhotoType photoType;
    private PaperRatio paperSize;
    /**
     * Can become null when a saved file has templateId "null"; toXml writes null back as "null".
     */
    private TemplateType template = TemplateType.T1_0;
    /**
     * Null until computeLayout runs, and reset sets it back to null. resetPhotoPositions calls
     * size() on it, so it needs a computed layout.
     */
    private CellLayout layout = null;
    private FrameShape pinkingStyle =  FrameShape.None;
    private CornerStyle cornerStyle =  CornerStyle.None;
    /**
     * Both paddings start at 5. The increase and decrease methods keep them within 0..18 and
     * 0..10, but computeLayout and loadFromXml set them directly.
     */
    private int borderPadding = 5;
    private int cellPadding = 5;
    private int workspaceColor = 0xFFFFFFFF;
    /**
     * 0xFFFFFFFF is the int -1, so the -1 that reset assigns is the same value as this default.
     */
    private int bgColor = 0xFFFFFFFF;
    /**
     * setPatternFile keeps this path and the pattern bitmap below in step, and reset clears both.
     */
    private String patternFilePath = null;
    private Bitmap pattern = null;
    /**
     * Raw Vector that addFloatingObject fills with CellBase items. toXml saves only those that are
     * BubbleBase, and release sets the field to null.
     */
    private Vector floatingObjects = new Vector();

    /**
     * Leaves photos, photoType and paperSize unset; loadFromXml is the method in this class that
     * assigns them.
     */
    public PhotoshakeDocument() {
    }

    /**
     * Worked example: a width of 320 gives scale 1.0, and setPaperSize then sets height to width
     * times getScale(). photoType has to be assigned before setPaperSize, because getScale passes
     * it to LayoutTemplates.
     */
    public PhotoshakeDocument(PhotoType photoType, int width) {
        this.width = width;
        this.scale = (float)this.width / 320.0f;
        this.photoType = photoType;
        // Wide starts on the Horizontal ratio, Wallpaper on _800x480, and every other type on
        // Square, each with a custom factor of 1.0 that is kept only when the ratio is Custom.
        if (this.photoType == PhotoType.Wide) {
            setPaperSize(PaperRatio.Horizontal, 1.0f);
        }else if (this.photoType == PhotoType.Wallpaper) {
            setPaperSize(PaperRatio._800x480, 1.0f);
        }else {
            setPaperSize(PaperRatio.Square, 1.0f);
        }
        // Needs photoType already assigned, since the photo size depends on it.
        resetPhotoList();
    }

    /**
     * Releases the old cells before replacing the collection. The photo size is 256 by default,
     * 200 for Multi and Grid on low memory, and 400 for Single and Instant.
     */
    private void resetPhotoList() {
        if (this.photos != null) {
            this.photos.release();
        }
        int photoSize = 256;
        switch (this.photoType) {
            case Multi:
            case Grid:
                if (AppConfig.lowMemory) {
                    photoSize = 200;
                    break;
                }
                break;
            case Single:
            case Instant:
                photoSize = 400;
                break;
            default:
                break;
        }
        this.photos = new CellCollection(photoSize);
    }

    /**
     * Replaces the saved title by a plain text search instead of parsing XML. It returns false if
     * the "<PsData title=\"" prefix or its closing quote is missing, or if any exception is
     * thrown. Only the first match is changed. The title must be the first attribute of PsData,
     * written in double quotes, which is how toXml writes it.
     */
    public static boolean writeTitle(File file, String title) {
        try {
            String contents = LicenseChecker.readFile(file.getAbsolutePath());
            int index = contents.indexOf("<PsData title=\"");
            if (index == -1) {
                return false;
            }
            // start is the index of the first character of the old title. For the text <PsData
            // title="Old" date=..., it points at the O.
            int start = "<PsData title=\"".length() + index;
            // The search begins at start, so it finds the quote that closes the old title. Because
            // substring(index) begins at that quote, the quote and the rest of the file are kept
            // as they were.
            index = contents.indexOf('\"', start);
            if (index == -1) {
                return false;
            }
            LicenseChecker.writeFile(new StringBuilder(String.valueOf(contents.substring(0, start))).append(LicenseChecker.escapeXml(title)).append(contents.substring(index, contents.length())).toString(), file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Streams the file with a pull parser and stops at the first Frame tag after PsData, so the
     * image and object lists are never parsed. Values are appended to the builders and never
     * replace their contents. A missing attribute gives null from getAttributeValue, and
     * StringBuilder appends that as the text "null". It returns false only when an exception is
     * thrown.
     */
    public static boolean readHeader(File file, StringBuilder outTitle, StringBuilder outDate, StringBuilder outPhotoType, StringBuilder outPaperType, StringBuilder outPinking) {
        // The reader is closed on every way out, the early return included.
        try (FileReader reader = new FileReader(file)) {
            boolean frameTag = false;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(reader);
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType != XmlPullParser.START_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = pullParser.getName();
                        if (name.equals("PsData")) {
                            frameTag = true;
                            outTitle.append(pullParser.getAttributeValue(null, "title"));
                            outDate.append(pullParser.getAttributeValue(null, "date"));
                        } else if (frameTag && name.equals("Frame")) {
                            outPhotoType.append(pullParser.getAttributeValue(null, "photoType"));
                            outPaperType.append(pullParser.getAttributeValue(null, "paperType"));
                            outPinking.append(pullParser.getAttributeValue(null, "pinking"));
                            return true;
                        }
                    }
                }
                eventType = pullParser.next();
            }
            // Reached when no Frame follows PsData. The builders may then hold only the title and
            // date, or nothing at all.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the field itself, so any change the caller makes to the collection acts on this
     * document.
     */
    public final CellCollection getPhotos() {
        return this.photos;
    }

    public final void clearFloatingObjects() {
        this.floatingObjects.removeAllElements();
    }

    public final int getFloatingCount() {
        return this.floatingObjects.size();
    }

    /**
     * Resizes the photo collection to the number of cells in the current layout, so computeLayout
     * must have run first.
     */
    public final void resetPhotoPositions() {
        this.photos.resize(this.layout.size());
    }

    /**
     * Any later call that uses floatingObjects, such as getFloatingCount, addFloatingObject or
     * toXml, would meet the null list.
     */
    public final void release() {
        this.floatingObjects = null;
        if (this.photos != null) {
            this.photos.release();
        }
    }

    public final void setWorkspaceColor(int color) {
        this.workspaceColor = color;
    }

    public final void addFloatingObject(CellBase obj) {
        this.floatingObjects.add(obj);
    }

    public final void setCornerStyle(CornerStyle cornerStyle) {
        this.cornerStyle = cornerStyle;
    }

    public final void setPinkingStyle(FrameShape pinking) {
        this.pinkingStyle = pinking;
    }

    /**
     * width must already be set, because height is derived from it and truncated by the int cast.
     * For example, Custom with 0.75 and a width of 320 gives a height of 240.
     */
    public final void setPaperSize(PaperRatio paperSize, float customScale) {
        this.paperSize = paperSize;
        if (this.paperSize == PaperRatio.Custom) {
            this.customScale = customScale;
        }
        this.height = (int) (this.width * getScale());
    }

    public final void setTemplate(TemplateType type) {
        this.template = type;
    }

    /**
     * Parses the whole string into a DOM and reads the header, the frame, the images and then the
     * floating objects, in that order. Any missing node, bad number or unknown enum name throws,
     * and the method then returns false. Fields assigned before the failure keep their new values.
     */
    public final boolean loadFromXml(Context context, String xml) {
        try {
            Element element;
            Element rootElement;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder db = factory.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new StringReader(xml)));


            rootElement = (Element) XmlUtil.selectNode(doc, "/Photoshake/PsData");
            // The parser has already unescaped the attribute values.
            this.title = rootElement.getAttribute("title");
            // width and height are taken as saved and not recomputed from the paper ratio, so the
            // canvas matches the file exactly.
            this.scale = Float.parseFloat(rootElement.getAttribute("R"));
            this.width = Integer.parseInt(rootElement.getAttribute("width"));
            this.height = Integer.parseInt(rootElement.getAttribute("height"));

            rootElement = (Element) XmlUtil.selectNode(doc, "/Photoshake/PsData/Frame");
            this.photoType = PhotoType.valueOf(rootElement.getAttribute("photoType"));
            this.paperSize = PaperRatio.valueOf(rootElement.getAttribute("paperType"));
            String templateId = rootElement.getAttribute("templateId");
            // The literal "null" is how toXml writes a missing template.
            if (!templateId.equals("null")) {
                this.template = TemplateType.valueOf(templateId);
            } else {
                this.template = null;
            }
            String vertices = null;
            // Saved vertices are read only for Multi documents, even though toXml writes them for
            // every layout.
            if (this.photoType == PhotoType.Multi) {
                vertices = rootElement.getAttribute("vertices");
            }
            this.pinkingStyle = FrameShape.valueOf(rootElement.getAttribute("pinking"));
            this.cornerStyle = CornerStyle.valueOf(rootElement.getAttribute("corner"));
            // Held in locals because computeLayout, called further down, overwrites the padding
            // fields.
            int borderPadding = Integer.parseInt(rootElement.getAttribute("borderPadding"));
            int cellPadding = Integer.parseInt(rootElement.getAttribute("cellPadding"));
            this.workspaceColor = Integer.parseInt(rootElement.getAttribute("workspaceColor"));
            this.bgColor = Integer.parseInt(rootElement.getAttribute("bgColor"));
            // "null" means no pattern. setPatternFile loads the bitmap only when this path differs
            // from the current one.
            String path = rootElement.getAttribute("patternFilePath");
            if (!path.equals("null")) {
                setPatternFile(context, path);
            }

            element = (Element) XmlUtil.selectNode(doc, "/Photoshake/PsData/PsImages");
            // Has to follow the photoType assignment above, because the photo size depends on it.
            resetPhotoList();
            NodeList nodeList = element.getChildNodes();
            int n = nodeList.getLength();
            RectF rc = new RectF();
            for (int i = 0; i < n; ++i) {
                Node node = nodeList.item(i);
                // Child nodes can include whitespace text and other nodes, so only PsImage
                // elements are read.
                if (!node.getNodeName().equals("PsImage")) {
                    continue;
                }
                Element elem = (Element) node;
                path = elem.getAttribute("path");
                // Turns the "null" that toXml writes for a cell without an image back into a real
                // null path.
                if (path.equals("null")) {
                    path = null;
                }
                int orientation = Integer.parseInt(elem.getAttribute("orientation"));
                LicenseChecker.parseRect(elem.getAttribute("rc"), rc);

                float angle = Float.parseFloat(elem.getAttribute("angle"));
                int flip = Integer.parseInt(elem.getAttribute("flip"));
                int bgColor = Integer.parseInt(elem.getAttribute("bgColor"));
                ViewMode viewMode = ViewMode.valueOf(elem.getAttribute("visibility"));
                Effect effect = Effect.valueOf(elem.getAttribute("effect"));
                int effectParam = Integer.parseInt(elem.getAttribute("subEffect"));
                int vignetteColor = Integer.parseInt(elem.getAttribute("vignetColor"));
                float vignetteStrength = Float.parseFloat(elem.getAttribute("vignetStrength"));
                // Each cell is created from its path and orientation, set up with the saved
                // attributes, and only then appended, so photo order follows file order.
                PhotoCell photo = this.photos.createCell(path, orientation);
                photo.setBounds(rc);
                photo.setRotation(angle);
                photo.setFlip(flip);
                photo.setBackgroundColor(bgColor);
                photo.setViewMode(viewMode);
                photo.setEffect(effect, effectParam);
                photo.setVignette(vignetteColor, vignetteStrength);
                this.photos.add( photo);
            }

            // Runs after every photo has been added, because the layout depends on the photo
            // count. Saved Multi vertices are then applied on top of the template layout.
            computeLayout();
            if (vertices != null && !vertices.equals("null")) {
                this.layout.setVertices(vertices);
            }
            // Set borderPadding after Layout was changed.
            this.borderPadding = borderPadding;
            this.cellPadding = cellPadding;
            element = (Element) XmlUtil.selectNode(doc, "/Photoshake/PsData/FloatingObjects");
            nodeList = element.getChildNodes();
            n = nodeList.getLength();
            RectF objectRect = new RectF();
            for (int i = 0; i < n; ++i) {
                Node node = nodeList.item(i);
                // As with images, only FloatingObject elements are read and other child nodes are
                // skipped.
                if (!node.getNodeName().equals("FloatingObject")) {
                    continue;
                }
                element = (Element) node;
                LicenseChecker.parseRect(element.getAttribute("rc"), objectRect);
                float angle = Float.parseFloat(element.getAttribute("angle"));
                int alpha = Integer.parseInt(element.getAttribute("alpha"));
                ItemKind kind = ItemKind.valueOf(element.getAttribute("type"));
                boolean isBalloon = false;
                Enum subType = null;
                String value = element.getAttribute("subType");
                RectF bodyRect = null;
                PointF tail = null;
                // A TextBalloon reads its subType as a BalloonType and also reads a body rect and
                // a tail point. ptTailAnchor is two numbers separated by a space; "12.500 30.000"
                // gives (12.5, 30.0). Any other token count leaves the tail at (0, 0).
                if (kind == ItemKind.TextBalloon) {
                    isBalloon = true;
                    subType = BalloonType.valueOf(value);
                    bodyRect = new RectF();
                    LicenseChecker.parseRect(element.getAttribute("rcBody"), bodyRect);
                    tail = new PointF();
                    value = element.getAttribute("ptTailAnchor");
                    String[] tokens = value.split(" ");
                    if (tokens.length == 2) {
                        tail.set(Float.parseFloat(tokens[0]), Float.parseFloat(tokens[1]));
                    }
                } else if (!value.equals("null")) {
                    subType = StickerType.valueOf(value);
                }
                boolean fillPath = Boolean.parseBoolean(element.getAttribute("fillPath"));
                boolean drawText = Boolean.parseBoolean(element.getAttribute("drawText"));
                Filter shadow = Filter.valueOf(element.getAttribute("shadow"));
                int bgColor = Integer.parseInt(element.getAttribute("bgColor"));
                int strokeColor = Integer.parseInt(element.getAttribute("strokeColor"));
                Filter textShadow = Filter.valueOf(element.getAttribute("textShadow"));
                int textColor = Integer.parseInt(element.getAttribute("textColor"));
                float textSize = Float.parseFloat(element.getAttribute("textSize"));
                String text = element.getAttribute("text");
                String alignment = element.getAttribute("textAlignment");

                BubbleBase b;
                // A SpeechBubble is built from its balloon type alone. fillPath and drawText go to
                // the constructor only for other kinds.
                if (isBalloon) {
                    b = new SpeechBubble(((BalloonType)subType));
                } else {
                    b = new BubbleBase(kind, subType, fillPath, drawText);
                }
                b.setBounds(objectRect);
                b.setRotation(angle);
                b.setAlpha(alpha);
                b.setShadow(shadow);
                b.setColors(bgColor, strokeColor, textColor);
                b.setTextShadow(textShadow);
                b.setTextSize(textSize);
                b.setText(text);
                b.setTextAlignment(alignment);
                if (isBalloon) {
                    SpeechBubble speechBubble = (SpeechBubble) b;
                    // After the general bounds are set from objectRect, this four-argument
                    // setBounds receives the body rect as left, top, width and height.
                    speechBubble.setBounds(bodyRect.left, bodyRect.top, bodyRect.width(), bodyRect.height());
                    speechBubble.setTailPosition(tail.x, tail.y);
                }
                // Objects are kept in file order, and toXml writes them back in that same order.
                floatingObjects.add(b);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    /**
     * Builds the XML by concatenation and String.format. Most formats pass Locale.US, so decimals
     * use a dot, and %f writes six places, for example 1.5 becomes "1.500000". Only the image
     * paths, the object text and the title are escaped.
     */
    public final String toXml() {
        String imagesString = "";

        int n = this.photos.size();
        for (int c = 0; c < n; ++c) {
            PhotoCell photo = this.photos.get(c);
            String imagePath = photo.getImagePath();
            RectF rc = photo.getBounds();
            String photoString = String.format(Locale.US, "<PsImage path=\"%s\" orientation=\"%d\" rc=\"%s\" angle=\"%f\" flip=\"%d\" bgColor=\"%d\" visibility=\"%s\" effect=\"%s\" subEffect=\"%d\" vignetColor=\"%d\" vignetStrength=\"%f\" />",
                    (imagePath == null) ? "null" : LicenseChecker.escapeXml(imagePath),
                    photo.getRotation(),
                    LicenseChecker.formatRect(rc),
                    photo.getAngle(),
                    photo.getFlip(),
                    photo.getBackgroundColor(),
                    photo.getViewMode().toString(),
                    photo.getEffect().toString(),
                    photo.getEffectParam(),
                    photo.getVignetteColor(),
                    photo.getVignetteStrength());
            imagesString += photoString;
        }

        imagesString = String.format("<PsImages>%s</PsImages>", imagesString);

        String objectsString = "";
        // Floating objects that are not BubbleBase are skipped, so they are not saved.
        for ( Object object : floatingObjects) {
            if (!(object instanceof BubbleBase)) {
                continue;
            }
            BubbleBase bubble = (BubbleBase)object;
            String extra = "";
            // extra ends with a space so that it fits before fillPath. The tail is written with
            // three decimals, such as "12.500 30.000", which is the two-token form that
            // loadFromXml splits.
            if (bubble instanceof SpeechBubble) {
                SpeechBubble speechBubble = (SpeechBubble)bubble;
                RectF rc = speechBubble.getBodyRect();
                PointF tail = speechBubble.getTailPosition();
                extra = String.format(Locale.US, "rcBody=\"%s\" ptTailAnchor=\"%s\" ",
                        LicenseChecker.formatRect(rc),
                        String.format(Locale.US, "%.3f %.3f", tail.x, tail.y));
            }
            // A null sub-type is formatted by %s as "null", which loadFromXml reads back as no
            // sticker type.
            String objectString = String.format(Locale.US, "<FloatingObject rc=\"%s\" angle=\"%f\" alpha=\"%d\" type=\"%s\" subType=\"%s\" %sfillPath=\"%s\" drawText=\"%s\" shadow=\"%s\" bgColor=\"%d\" strokeColor=\"%d\" textShadow=\"%s\" textColor=\"%d\" textSize=\"%f\" text=\"%s\" textAlignment=\"%s\" />",
                    LicenseChecker.formatRect(bubble.getBounds()),
                    bubble.getAngle(),
                    bubble.getAlpha(),
                    bubble.getType(),
                    bubble.getSubType(),
                    extra,
                    Boolean.toString(bubble.isFillPath()),
                    Boolean.toString(bubble.isDrawText()),
                    bubble.getShadow(),
                    bubble.getBgColor(),
                    bubble.getStrokeColor(),
                    bubble.getTextShadow(),
                    bubble.getTextColor(),
                    bubble.getTextSize(),
                    LicenseChecker.escapeXml(bubble.getText()),
                    bubble.getTextAlignment());
            objectsString += objectString;
        }
        objectsString = String.format("<FloatingObjects>%s</FloatingObjects>", objectsString);
        
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The numbers are not zero-padded.
        String dateString = String.format("%d.%d.%d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        // The title is the first attribute of PsData, which is what the text search in writeTitle
        // depends on. R stores the scale field and not getScale().
        return String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Photoshake version=\"1.0\">\n<PsData title=\"%s\" date=\"%s\" R=\"%f\" width=\"%d\" height=\"%d\"><Frame photoType=\"%s\" paperType=\"%s\" templateId=\"%s\" vertices=\"%s\" pinking=\"%s\" corner=\"%s\" borderPadding=\"%d\" cellPadding=\"%d\" workspaceColor=\"%d\" bgColor=\"%d\" patternFilePath=\"%s\"/>\n%s%s</PsData></Photoshake>",
                LicenseChecker.escapeXml(this.title),
                dateString,
                this.scale,
                this.width,
                this.height,
                this.photoType.toString(),
                this.paperSize.toString(),
                (this.template != null) ? this.template.toString() : "null",
                (this.layout != null) ? this.layout.toVertexString() : "null",
                this.pinkingStyle.toString(),
                this.cornerStyle.toString(),
                this.borderPadding,
                this.cellPadding,
                this.workspaceColor,
                this.bgColor,
                (this.patternFilePath != null) ? this.patternFilePath : "null",
                imagesString,
                objectsString);
    }

	public final void setBgColor(int color) {
	    this.bgColor = color;
	}

	/**
	 * A null argument clears both the path and the bitmap. The same path as the current one does
	 * nothing, and a different path loads the asset bitmap again.
	 */
	public final void setPatternFile(Context context, String file) {
	    if (file == null) {
	        this.patternFilePath = null;
	        this.pattern = null;
	    } else if (this.patternFilePath == null || !this.patternFilePath.equals(file)) {
	        this.patternFilePath = file;
	        this.pattern = ImageUtils.loadAssetBitmap(context, file);
	    }
	}

	/**
	 * Vector.remove(Object) removes only the first matching element and does nothing if the object
	 * is not present.
	 */
	public final void removeFloatingObject(CellBase object) {
	    this.floatingObjects.remove(object);
	}

	/**
	 * elementAt throws ArrayIndexOutOfBoundsException for an index outside
	 * 0..getFloatingCount()-1.
	 */
	public final CellBase getFloatingObject(int index) {
	    return (CellBase) this.floatingObjects.elementAt(index);
	}

	/**
	 * Keeps width, height, scale, title, photoType, paperSize and workspaceColor. The cells are
	 * released before they are cleared. layout becomes null, so computeLayout has to run before
	 * resetPhotoPositions.
	 */
	public final void reset() {
	    this.photos.release();
	    this.photos.clear();
	    this.pinkingStyle = FrameShape.None;
	    this.cornerStyle = CornerStyle.None;
	    this.borderPadding = 5;
	    this.cellPadding = 5;
	    this.template = TemplateType.T1_0;
	    this.layout = null;
	    this.bgColor = -1;
	    this.patternFilePath = null;
	    this.pattern = null;
	    this.floatingObjects.removeAllElements();
	}

	public final int getWidth() {
	    return this.width;
	}

	public final int getHeight() {
	    return this.height;
	}

	public final PhotoType getPhotoType() {
	    return this.photoType;
	}

	public final PaperRatio getPaperSize() {
	    return this.paperSize;
	}

	/**
	 * Custom paper uses the stored customScale, and every other paper size asks LayoutTemplates.
	 */
	public final float getScale() {
	    return this.paperSize != PaperRatio.Custom ? LayoutTemplates.getScaleFor(this.photoType, this.paperSize) : this.customScale;
	}

	public final int getTemplateCount() {
	    // The count depends on the current number of photos, so it changes as photos are added or
	    // removed.
	    return LayoutTemplates.getTemplateCountFor(this.photoType, this.paperSize, this.photos.size());
	}

	public final void randomizeTemplate() {
	    // Picks i from 0 up to getTemplateCount() - 1. When the count is 0, i is 0.
	    int i = (int) (getTemplateCount() * Math.random());
	    // The pick uses the current photo count. layout keeps its old value until computeLayout
	    // runs.
	    this.template = LayoutTemplates.getTemplateFor(this.photoType, this.paperSize, this.photos.size(), i);
	}

	/**
	 * Overwrites both paddings from the scale field. For Grid, the border is 2*scale and the cell
	 * padding is randomly 0 or scale, so a scale of 2.0 gives 4 and either 0 or 2. For other
	 * types, the border is 2*scale when there are more than 10 cells and 4*scale otherwise, and
	 * the cell padding is scale truncated with a minimum of 1. Instant then uses 15*scale for the
	 * border. At scale 0.75, cell padding 0 becomes 1, the border is 3, and Instant gets 11.
	 */
	public final void computeLayout() {
	    this.layout = LayoutTemplates.getLayoutFor(this.photoType, this.paperSize, this.photos.size(), this.template);
	    if (this.photoType == PhotoType.Grid) {
	        this.borderPadding = (int) (this.scale * 2.0f);
	        this.cellPadding = (int) (((int) (Math.random() * 2.0d)) * this.scale);
	        return;
	    }
	    this.borderPadding = this.layout.size() > 10 ? (int) (this.scale * 2.0f) : (int) (4.0f * this.scale);
	    this.cellPadding = (int) this.scale;
	    if (this.cellPadding == 0) {
	        this.cellPadding = 1;
	    }
	    if (this.photoType == PhotoType.Instant) {
	        this.borderPadding = (int) (15.0f * this.scale);
	    }
	}

	public final CellLayout getLayout() {
	    return this.layout;
	}

	public final int getWorkspaceColor() {
	    return this.workspaceColor;
	}

	public final void randomizeColors() {
	    int[] color = new int[]{-16777216, -13421773, -10066330, -6710887, -3355444, -1, -339525, -6308643, -4212262, -1063465, -20817, -3173692, -2196293, -145773, -429159, -35964, -531820, -338790, -2365549, -5448809, -272040, -9643334, -272040, -1972868, -16724042, -4861468, -621650, -10179115, -9660726, -2236341, -400321, -12597415, -16727700, -10790742, -12035148, -16737834, -10790742, -10991219, -503474, -964751, -1092726, -3187638, -2726584, -965298, -503474, -5016253, -4696710, -6010792, -5077690, -5148816, -5810338, -2970259, -3695527, -8755892, -8820918, -10780067, -11041950, -8745094, -9927316, -12298122, -11972758, -4340298, -9603671, -5742695, -5611397, -8358782, -8492402, -10330791, -5202044, -2410863,
				-2020245, -1556403, -173764, -32724, -13824, -269568, -73472, -596160, -16734122, -16737599, -16746843, -16750413, -10406270, -1053720, -36667, -39733, -35411,
				-34406, -25976, -17791, -11150, -722848, -10365601, -2281077, -42668};
	    int n = this.photos.size();
	    for (int i = 0; i < n; i++) {
	        // Math.random() is below 1, so idx ranges from 0 to length-1. Each photo gets its own
	        // pick, so several photos can share a color.
	        int idx = (int) (Math.random() * color.length);
	        this.photos.get(i).setBackgroundColor(color[idx]);
	    }
	}

	public final void shufflePhotos() {
	    int n = this.photos.size();
	    // Makes n swaps between random index pairs, and the two indices of a pair can be equal.
	    // With one photo, the only swap is swapCells(0, 0).
	    for (int i = 0; i < n; i++) {
	        this.photos.swapCells((int) (n * Math.random()), (int) (n * Math.random()));
	    }
	}

	public final void randomizePinkingStyle() {
	    // Any FrameShape value can be chosen, including None.
	    int i = (int) (FrameShape.values().length * Math.random());
	    this.pinkingStyle = FrameShape.values()[i];
	}

	public final FrameShape getPinkingStyle() {
	    return this.pinkingStyle;
	}

	public final CornerStyle getCornerStyle() {
	    return this.cornerStyle;
	}

	public final void increaseBorderPadding() {
	    // The limit is checked only here. computeLayout can set a larger value, for example 30 for
	    // Instant at scale 2.0, in which case this does nothing until decreaseBorderPadding brings
	    // the value below 18.
	    if (this.borderPadding < 18) {
	        this.borderPadding++;
	    }
	}

	public final void decreaseBorderPadding() {
	    if (this.borderPadding > 0) {
	        this.borderPadding--;
	    }
	}

	public final int getBorderPadding() {
	    return this.borderPadding;
	}

	public final void increaseCellPadding() {
	    // Steps of 1 within 0..10. As with the border, computeLayout and loadFromXml can leave a
	    // value above 10.
	    if (this.cellPadding < 10) {
	        this.cellPadding++;
	    }
	}

	public final void decreaseCellPadding() {
	    if (this.cellPadding > 0) {
	        this.cellPadding--;
	    }
	}

	public final int getCellPadding() {
	    return this.cellPadding;
	}

	public final int getBgColor() {
	    return this.bgColor;
	}

	/**
	 * Null when no pattern is set, after reset, or when setPatternFile was given null.
	 */
	public final Bitmap getPattern() {
	    return this.pattern;
	}
}
