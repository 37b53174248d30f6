package org.norvitia.buspay.api.Drupal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Информация о билете, содержащаяся в поле data
 */
public class TicketInfo implements Serializable{

    /**
     * Maps the JSON held in Ticket.data. Every value, including numbers, dates and statuses, is
     * kept as a String, and callers convert as needed. A missing key leaves null, except where an
     * initializer below sets "".
     */
    @SerializedName("arrivalAddress")
    @Expose
    private String arrivalAddress;
    /**
     * Starts as "" so a parse without arrivalDate returns "" rather than null. An explicit JSON
     * null still overrides it.
     */
    @SerializedName("arrivalDate")
    @Expose
    private String arrivalDate = "";
    @SerializedName("arrivalStation")
    @Expose
    private String arrivalStation;
    @SerializedName("barcode")
    @Expose
    private String barcode;
    @SerializedName("busInfo")
    @Expose
    private String busInfo;
    /**
     * Typed as the nested TicketInfo.Passenger, whose JSON keys (firstName, docType, ...) differ
     * from those of the model Passenger class in this package.
     */
    @SerializedName("passenger")
    @Expose
    private Passenger passenger;
    @SerializedName("carrier")
    @Expose
    private String carrier;
    @SerializedName("carrierInn")
    @Expose
    private String carrierInn;
    @SerializedName("dispatchAddress")
    @Expose
    private String dispatchAddress;
    /**
     * Same default as arrivalDate: "" when the key is missing.
     */
    @SerializedName("dispatchDate")
    @Expose
    private String dispatchDate = "";
    @SerializedName("dispatchTimezone")
    @Expose
    private String dispatchTimezone;
    @SerializedName("dispatchStation")
    @Expose
    private String dispatchStation;
    @SerializedName("ticketId")
    @Expose
    private String ticketId;
    @SerializedName("platform")
    @Expose
    private String platform;
    /**
     * Kept as text. Ticket.getFullCost uses the ticket's own cost instead of this value.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("raceName")
    @Expose
    private String raceName;
    @SerializedName("raceNum")
    @Expose
    private String raceNum;
    @SerializedName("repayment")
    @Expose
    private String repayment;
    @SerializedName("seat")
    @Expose
    private String seat;
    @SerializedName("seatType")
    @Expose
    private String seatType;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("ticketClass")
    @Expose
    private String ticketClass;
    @SerializedName("ticketNum")
    @Expose
    private String ticketNum;
    @SerializedName("ticketSeries")
    @Expose
    private String ticketSeries;
    @SerializedName("ticketType")
    @Expose
    private String ticketType;
    @SerializedName("extCharges")
    @Expose
    private String extCharges;
    @SerializedName("tariff")
    @Expose
    private String tariff;
    @SerializedName("chargeTariff")
    @Expose
    private String chargeTariff;
    @SerializedName("raceId")
    @Expose
    private String raceId;
    /**
     * Raw status text. Read it through getInsuranceStatus, which turns it into a number.
     */
    @SerializedName("insurance_status")
    @Expose
    private String insuranceStatus;
    /**
     * Ticket.getFullCost feeds this to Double.valueOf and multiplies by 100, so it must be a plain
     * decimal such as "200.50" whenever the status counts as insured.
     */
    @SerializedName("insurance_cost")
    @Expose
    private String insuranceCost;
    @SerializedName("insurance_series")
    @Expose
    private String insuranceSeries;
    @SerializedName("insurance_link")
    @Expose
    private String insuranceLink;

    /**
     *
     * @return
     *     The arrivalDate
     */
    public String getArrivalDate() {
        return arrivalDate;
    }

    /**
     *
     * @param arrivalDate
     *     The arrivalDate
     */
    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    /**
     *
     * @return
     *     The arrivalStation
     */
    public String getArrivalStation() {
        return arrivalStation;
    }

    /**
     *
     * @param arrivalStation
     *     The arrivalStation
     */
    public void setArrivalStation(String arrivalStation) {
        this.arrivalStation = arrivalStation;
    }

    /**
     *
     * @return
     *     The arrivalAddress
     */
    public String getArrivalAddress() {
        return arrivalAddress;
    }

    /**
     *
     * @param arrivalAddress
     *     The arrivalAddress
     */
    public void setArrivalAddress(String arrivalAddress) {
        this.arrivalAddress = arrivalAddress;
    }

    /**
     *
     * @return
     *     The barcode
     */
    public String getBarcode() {
        return barcode;
    }

    /**
     *
     * @param barcode
     *     The barcode
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     *
     * @return
     *     The busInfo
     */
    public String getBusInfo() {
        return busInfo;
    }

    /**
     *
     * @param busInfo
     *     The busInfo
     */
    public void setBusInfo(String busInfo) {
        this.busInfo = busInfo;
    }

    /**
     *
     * @return
     *     The passenger
     */
    public Passenger getPassenger() {
        // Null when the data JSON has no passenger object.
        return passenger;
    }

    /**
     *
     * @param passenger
     *     The passenger
     */
    public void setPassenger(Passenger passenger) {
        this.passenger = passenger;
    }

    /**
     *
     * @return
     *     The carrier
     */
    public String getCarrier() {
        return carrier;
    }

    /**
     *
     * @param carrier
     *     The carrier
     */
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     *
     * @return
     *     The carrierInn
     */
    public String getCarrierInn() {
        return carrierInn;
    }

    /**
     *
     * @param carrierInn
     *     The carrierInn
     */
    public void setCarrierInn(String carrierInn) {
        this.carrierInn = carrierInn;
    }

    /**
     *
     * @return
     *     The dispatchAddress
     */
    public String getDispatchAddress() {
        return dispatchAddress;
    }

    /**
     *
     * @param dispatchAddress
     *     The dispatchAddress
     */
    public void setDispatchAddress(String dispatchAddress) {
        this.dispatchAddress = dispatchAddress;
    }

    /**
     *
     * @return
     *     The dispatchDate
     */
    public String getDispatchDate() {
        return dispatchDate;
    }

    /**
     *
     * @param dispatchDate
     *     The dispatchDate
     */
    public void setDispatchDate(String dispatchDate) {
        this.dispatchDate = dispatchDate;
    }

    /**
     * No default, so a missing dispatchTimezone returns null, unlike the dispatch date.
     */
    public String getDispatchTimezone() {
        return dispatchTimezone;
    }

    public void setDispatchTimezone(String dispatchTimezone) {
        this.dispatchTimezone = dispatchTimezone;
    }

    /**
     *
     * @return
     *     The dispatchStation
     */
    public String getDispatchStation() {
        return dispatchStation;
    }

    /**
     *
     * @param dispatchStation
     *     The dispatchStation
     */
    public void setDispatchStation(String dispatchStation) {
        this.dispatchStation = dispatchStation;
    }

    /**
     *
     * @return
     *     The ticketId
     */
    public String getTicketId() {
        return ticketId;
    }

    /**
     *
     * @param ticketId
     *     The ticketId
     */
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     *
     * @return
     *     The platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     *
     * @param platform
     *     The platform
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     *
     * @return
     *     The price
     */
    public String getPrice() {
        return price;
    }

    /**
     *
     * @param price
     *     The price
     */
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     *
     * @return
     *     The raceName
     */
    public String getRaceName() {
        return raceName;
    }

    /**
     *
     * @param raceName
     *     The raceName
     */
    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    /**
     *
     * @return
     *     The raceNum
     */
    public String getRaceNum() {
        return raceNum;
    }

    /**
     *
     * @param raceNum
     *     The raceNum
     */
    public void setRaceNum(String raceNum) {
        this.raceNum = raceNum;
    }

    /**
     *
     * @return
     *     The repayment
     */
    public String getRepayment() {
        return repayment;
    }

    /**
     *
     * @param repayment
     *     The repayment
     */
    public void setRepayment(String repayment) {
        this.repayment = repayment;
    }

    /**
     *
     * @return
     *     The seat
     */
    public String getSeat() {
        return seat;
    }

    /**
     *
     * @param seat
     *     The seat
     */
    public void setSeat(String seat) {
        this.seat = seat;
    }

    /**
     *
     * @return
     *     The seatType
     */
    public String getSeatType() {
        return seatType;
    }

    /**
     *
     * @param seatType
     *     The seatType
     */
    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    /**
     *
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     *     The ticketClass
     */
    public String getTicketClass() {
        return ticketClass;
    }

    /**
     *
     * @param ticketClass
     *     The ticketClass
     */
    public void setTicketClass(String ticketClass) {
        this.ticketClass = ticketClass;
    }

    /**
     *
     * @return
     *     The ticketNum
     */
    public String getTicketNum() {
        return ticketNum;
    }

    /**
     *
     * @param ticketNum
     *     The ticketNum
     */
    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    /**
     *
     * @return
     *     The ticketSeries
     */
    public String getTicketSeries() {
        return ticketSeries;
    }

    /**
     *
     * @param ticketSeries
     *     The ticketSeries
     */
    public void setTicketSeries(String ticketSeries) {
        this.ticketSeries = ticketSeries;
    }

    /**
     *
     * @return
     *     The ticketType
     */
    public String getTicketType() {
        return ticketType;
    }

    /**
     *
     * @param ticketType
     *     The ticketType
     */
    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     *
     * @return
     *     The extCharges
     */
    public String getExtCharges() {
        return extCharges;
    }

    /**
     *
     * @param extCharges
     *     The extCharges
     */
    public void setExtCharges(String extCharges) {
        this.extCharges = extCharges;
    }

    /**
     *
     * @return
     *     The tariff
     */
    public String getTariff() {
        return tariff;
    }

    /**
     *
     * @param tariff
     *     The tariff
     */
    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    /**
     *
     * @return
     *     The chargeTariff
     */
    public String getChargeTariff() {
        return chargeTariff;
    }

    /**
     *
     * @param chargeTariff
     *     The chargeTariff
     */
    public void setChargeTariff(String chargeTariff) {
        this.chargeTariff = chargeTariff;
    }

    /**
     *
     * @return
     *     The raceId
     */
    public String getRaceId() {
        return raceId;
    }

    /**
     *
     * @param raceId
     *     The raceId
     */
    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    /**
     * Получение стоимости страховки билета
     * @return Строка со стоимостью
     */
    public String getInsuranceCost() {
        return insuranceCost;
    }

    /**
     * Задание стоимости страховки билета
     * @param insuranceCost Строка со стоимостью
     */
    public void setInsuranceCost(String insuranceCost) {
        this.insuranceCost    = insuranceCost;
    }

    /**
     * Получение серии полиса
     * @return Строка с серией полиса
     */
    public String getInsuranceSeries() {
        return insuranceSeries;
    }

    /**
     * Задание серии полиса
     * @param insuranceSeries Строка с серией полиса
     */
    public void setInsuranceSeries(String insuranceSeries) {
        this.insuranceSeries    = insuranceSeries;
    }

    /**
     * Получение ссылки на страховой полис
     * @return Строка со ссылкой
     */
    public String getInsuranceLink() {
        return insuranceLink;
    }

    /**
     * Задание ссылки на страховой полис
     * @param insuranceLink Строка со ссылкой
     */
    public void setInsuranceLink(String insuranceLink) {
        this.insuranceLink    = insuranceLink;
    }


    /**
     * Statuses 1 and 2 mean insured. 0, other numbers and unparseable text do not. Each call
     * parses insuranceStatus twice.
     */
    public boolean  hasInsurance()
    {
        return ((getInsuranceStatus() == 1) || (getInsuranceStatus() == 2));
    }

    public Integer getInsuranceStatus() {
        // Any failure leaves 0. Parsing does not trim, so " 1" yields 0 while "01" yields 1.
        Integer     res     = 0;
        try {
            res = Integer.valueOf(insuranceStatus);
        }catch (Exception e)
        {
            // нечисловой или отсутствующий статус считается нулевым
        }
        return res;
    }

    public void setInsuranceStatus(String insuranceStatus) {
        this.insuranceStatus = insuranceStatus;
    }



    /**
     * Non-static inner class, so serializing it with Java serialization also serializes the
     * enclosing TicketInfo. Both must therefore stay Serializable.
     */
    public class Passenger implements Serializable {
        @SerializedName("firstName")
        @Expose
        private String firstName;
        @SerializedName("middleName")
        @Expose
        private String middleName;
        @SerializedName("lastName")
        @Expose
        private String lastName;
        /**
         * gender, docType and both birth date forms are plain strings here, unlike the Integer
         * fields of the model Passenger.
         */
        @SerializedName("docType")
        @Expose
        private String docType;
        @SerializedName("docSeries")
        @Expose
        private String docSeries;
        @SerializedName("docNum")
        @Expose
        private String docNum;
        @SerializedName("gender")
        @Expose
        private String gender;
        /**
         * Both forms of the birth date are stored as received. Nothing here converts one into the
         * other or checks that they agree.
         */
        @SerializedName("birthdayTimestamp")
        @Expose
        private String birthdayTimestamp;
        @SerializedName("birthday")
        @Expose
        private String birthday;
        @SerializedName("citizenship")
        @Expose
        private String citizenship;
        @SerializedName("phone")
        @Expose
        private String phone;
        /**
         *
         * @return
         *     The birthdayTimestamp
         */
        public String getBirthdayTimestamp() {
            return birthdayTimestamp;
        }

        /**
         *
         * @param birthdayTimestamp
         *     The birthdayTimestamp
         */
        public void setBirthdayTimestamp(String birthdayTimestamp) {
            this.birthdayTimestamp = birthdayTimestamp;
        }

        /**
         *
         * @return
         *     The birthday
         */
        public String getBirthday() {
            return birthday;
        }

        /**
         *
         * @param birthday
         *     The birthday
         */
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        /**
         *
         * @return
         *     The docNum
         */
        public String getDocNum() {
            return docNum;
        }

        /**
         *
         * @param docNum
         *     The docNum
         */
        public void setDocNum(String docNum) {
            this.docNum = docNum;
        }

        /**
         *
         * @return
         *     The docSeries
         */
        public String getDocSeries() {
            return docSeries;
        }

        /**
         *
         * @param docSeries
         *     The docSeries
         */
        public void setDocSeries(String docSeries) {
            this.docSeries = docSeries;
        }

        /**
         *
         * @return
         *     The docType
         */
        public String getDocType() {
            return docType;
        }

        /**
         *
         * @param docType
         *     The docType
         */
        public void setDocType(String docType) {
            this.docType = docType;
        }

        /**
         *
         * @return
         *     The gender
         */
        public String getGender() {
            return gender;
        }

        /**
         *
         * @param gender
         *     The gender
         */
        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         *
         * @return
         *     The firstName
         */
        public String getFirstName() {
            return firstName;
        }

        /**
         *
         * @param firstName
         *     The firstName
         */
        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        /**
         *
         * @return
         *     The middleName
         */
        public String getMiddleName() {
            return middleName;
        }

        /**
         *
         * @param middleName
         *     The middleName
         */
        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        /**
         *
         * @return
         *     The lastName
         */
        public String getLastName() {
            return lastName;
        }

        /**
         *
         * @param lastName
         *     The lastName
         */
        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        /**
         *
         * @return
         *     The citizenship
         */
        public String getCitizenship() {
            return citizenship;
        }

        /**
         *
         * @param citizenship
         *     The citizenship
         */
        public void setCitizenship(String citizenship) {
            this.citizenship = citizenship;
        }

        /**
         *
         * @return
         *     The phone
         */
        public String getPhone() {
            return phone;
        }

        /**
         *
         * @param phone
         *     The phone
         */
        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFullName()
        {
            // Null parts become empty, but both separating spaces stay. For example, "Ivanov",
            // null, "Sergeevich" gives "Ivanov  Sergeevich", and all nulls give two spaces. An
            // empty string is kept as is.
            return ((lastName == null)? "" : lastName)+" "+
                    ((firstName != null)? firstName : "")+" "+
                    ((middleName == null)? "" : middleName);
        }

        public String getFullDocument()
        {
            // Type, series and number joined by spaces, e.g. "A", "12", "345" gives "A 12 345".
            // Null parts keep their separators, so a document with all parts null is two spaces.
            return ((docType == null)? "" : docType)+" "+
                    ((docSeries != null)? docSeries : "")+" "+
                    ((docNum != null)? docNum : "");
        }
    }
}
